// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the editor input of one
// spool data set of a job.
package com.ibm.etools.zos.subsystem.jes.model;

public class JESDatasetEditorInput extends JESStorageEditorInput {

	public JESDatasetEditorInput(JESJobDataset dataset) {
		super(dataset);
	}

	public JESJobDataset getDataset() {
		return (JESJobDataset) getRemoteObject();
	}

	public JESJob getJob() {
		return getDataset().getJob();
	}

	public boolean exists() {
		return super.exists() && getDataset().getFile().isFile();
	}

	public String readText() {
		return getDataset().getContentText();
	}

	protected String getTempFileName() {
		return getDataset().getFile().getName().replaceFirst("\\.txt$", ".spool"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return {@code JOBNAME.JOBID STEP:DD} */
	public String getName() {
		return getJob().getJobName() + "." + getJob().getJobID() + " " + getDataset(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
