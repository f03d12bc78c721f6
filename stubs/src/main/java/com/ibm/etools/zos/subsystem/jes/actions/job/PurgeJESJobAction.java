// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the action that
// purges the job: it is removed from the spool (its folder is deleted).
package com.ibm.etools.zos.subsystem.jes.actions.job;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

public class PurgeJESJobAction extends AbstractJESJobAction {

	public PurgeJESJobAction(Shell shell) {
		super("Purge", shell); //$NON-NLS-1$
	}

	protected boolean appliesTo(JESJob job) {
		return job.exists();
	}

	protected void perform(JESJob job) throws IOException {
		job.purge();
	}
}
