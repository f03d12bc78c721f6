package com.ibm.systemz.spool.editor.jface.tests;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the JES stand-in's sample jobs in the spool editor the way the JES view does, and waits
 * for background work while the UI thread keeps running.
 */
public class SpoolTestSupport {

	/** The finished sample job (JCL error, return code 8). */
	public static final String FINISHED_JOB = "JOB04711"; //$NON-NLS-1$

	/** The active sample job. */
	public static final String ACTIVE_JOB = "JOB04712"; //$NON-NLS-1$

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static JESJob job(String jobId) {
		return JESSubSystem.getSubSystem("S0W1").getJob(jobId); //$NON-NLS-1$
	}

	/** Opens a job, or one of its data sets, in the spool editor. */
	public static SpoolEditor open(Object jobOrDataset) throws Exception {
		SpoolEditor editor = (SpoolEditor) JobEditorUtils.openInSpoolEditor(page(), jobOrDataset);
		waitUntil(() -> editor.getViewer() != null, 5000);
		flush();
		return editor;
	}

	public static SpoolEditor openJob(String jobId) throws Exception {
		return open(job(jobId));
	}

	public static void closeAll() {
		page().closeAllEditors(false);
		flush();
	}

	/** Runs the UI event loop until the condition holds or the time is up; @return the condition */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}

	/** Runs pending UI work. */
	public static void flush() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// nothing else
		}
	}
}
