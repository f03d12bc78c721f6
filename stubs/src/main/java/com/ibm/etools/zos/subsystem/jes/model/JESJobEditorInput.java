// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the editor input of a
// whole job, its spool data sets one after another in JES order.
package com.ibm.etools.zos.subsystem.jes.model;

public class JESJobEditorInput extends JESStorageEditorInput {

	public JESJobEditorInput(JESJob job) {
		super(job);
	}

	public JESJob getJob() {
		return (JESJob) getRemoteObject();
	}

	public String readText() {
		StringBuilder text = new StringBuilder();
		for (JESJobDataset ds : getJob().getDatasets()) {
			text.append(ds.getContentText());
		}
		return text.toString();
	}

	protected String getTempFileName() {
		return getJob().getFolder().getName() + ".spool"; //$NON-NLS-1$
	}

	/** @return {@code JOBNAME.JOBID} */
	public String getName() {
		return getJob().getJobName() + "." + getJob().getJobID(); //$NON-NLS-1$
	}
}
