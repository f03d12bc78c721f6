// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): making and opening the
// editor inputs of jobs and spool data sets.
package com.ibm.etools.zos.subsystem.jes.utils;

import com.ibm.etools.zos.subsystem.jes.model.IJESStorageEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESDatasetEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.etools.zos.subsystem.jes.model.JESJobEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESStorageEditorInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class JobEditorUtils {

	/** The spool editor of the plug-in. */
	public static final String SPOOL_EDITOR_ID = "com.ibm.systemz.spool.editor.jface.editor.SpoolEditorID"; //$NON-NLS-1$

	/** @return the input of one spool data set; the monitor may be null */
	public static JESDatasetEditorInput getJESDatasetEditorInput(JESJobDataset dataset, IProgressMonitor monitor) {
		return new JESDatasetEditorInput(dataset);
	}

	/** @return the input of a whole job (its data sets one after another) */
	public static IJESStorageEditorInput getJESJobEditorInput(JESJob job) {
		return new JESJobEditorInput(job);
	}

	/** @return the input of a {@link JESJob} or a {@link JESJobDataset}, else null */
	public static IJESStorageEditorInput getEditorInput(Object remoteObject) {
		if (remoteObject instanceof JESJob) {
			return getJESJobEditorInput((JESJob) remoteObject);
		}
		if (remoteObject instanceof JESJobDataset) {
			return getJESDatasetEditorInput((JESJobDataset) remoteObject, null);
		}
		return null;
	}

	/**
	 * Opens a job or a spool data set in the spool editor, as the JES view does on a double-click, with
	 * the spool as it is now (also when it was opened before).
	 */
	public static IEditorPart openInSpoolEditor(IWorkbenchPage page, Object remoteObject) throws PartInitException {
		IJESStorageEditorInput input = getEditorInput(remoteObject);
		readContent(input); // fetch the current spool into the local copy that the editor loads
		return input == null ? null : IDE.openEditor(page, input, SPOOL_EDITOR_ID);
	}

	/**
	 * Re-reads a spool input's text from JES (the working copy), also updating its local copy. The
	 * storage of the input reads the working copy on each getContents as well.
	 *
	 * @return the current text; null when the input is not a JES input or its job was purged
	 */
	public static String readContent(IEditorInput input) {
		return input instanceof JESStorageEditorInput ? ((JESStorageEditorInput) input).refreshContent() : null;
	}
}
