// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the action that
// cancels the job: it ends (OUTPUT), its output stays.
package com.ibm.etools.zos.subsystem.jes.actions.job;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

public class CancelJESJobAction extends AbstractJESJobAction {

	public CancelJESJobAction(Shell shell) {
		super("Cancel", shell); //$NON-NLS-1$
	}

	protected boolean appliesTo(JESJob job) {
		return job.isActive();
	}

	protected void perform(JESJob job) throws IOException {
		job.cancel();
	}
}
