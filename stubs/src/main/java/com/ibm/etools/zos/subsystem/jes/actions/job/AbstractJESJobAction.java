// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the common part of the
// job actions. They act on the jobs of the selection, in the working copy, then refresh the JES view.
package com.ibm.etools.zos.subsystem.jes.actions.job;

import com.ibm.etools.zos.subsystem.jes.JESView;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractJESJobAction extends Action {

	private final Shell shell;
	private IStructuredSelection selection;

	protected AbstractJESJobAction(String text, Shell shell) {
		super(text);
		this.shell = shell;
	}

	public Shell getShell() {
		return shell;
	}

	/** Sets the jobs to act on; the action is enabled when it applies to one of them. */
	public void setSelection(IStructuredSelection selection) {
		this.selection = selection;
		boolean enabled = false;
		for (JESJob job : getJobs()) {
			enabled |= appliesTo(job);
		}
		setEnabled(enabled);
	}

	/** @return the jobs of the selection */
	protected List<JESJob> getJobs() {
		List<JESJob> jobs = new ArrayList<JESJob>();
		if (selection != null) {
			for (Object o : selection.toList()) {
				if (o instanceof JESJob) {
					jobs.add((JESJob) o);
				}
			}
		}
		return jobs;
	}

	public void run() {
		for (JESJob job : getJobs()) {
			job.refresh();
			if (job.exists() && appliesTo(job)) {
				try {
					perform(job);
				} catch (IOException e) {
					Platform.getLog(getClass()).log(new Status(IStatus.ERROR, getClass().getName(),
							getText() + " " + job + ": " + e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		JESView.refreshViews();
	}

	/** @return whether the action can act on the job */
	protected abstract boolean appliesTo(JESJob job);

	protected abstract void perform(JESJob job) throws IOException;
}
