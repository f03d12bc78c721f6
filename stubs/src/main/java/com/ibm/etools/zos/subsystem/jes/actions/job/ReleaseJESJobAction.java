// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the action that
// releases a held job: back to the status it had.
package com.ibm.etools.zos.subsystem.jes.actions.job;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

public class ReleaseJESJobAction extends AbstractJESJobAction {

	public ReleaseJESJobAction(Shell shell) {
		super("Release", shell); //$NON-NLS-1$
	}

	protected boolean appliesTo(JESJob job) {
		return job.isActive() || JESJob.HELD.equals(job.getStatus());
	}

	protected void perform(JESJob job) throws IOException {
		job.release();
	}
}
