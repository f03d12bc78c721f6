package com.ibm.systemz.spool.editor.jface.editor;

import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Auto-refresh of open spool editors. While auto-refresh is on, a background job re-reads the
 * spool of every open spool editor from JES each interval and shows the new text.
 */
public class SpoolRefreshController implements IPreferenceConstants {

	private static SpoolRefreshController instance;

	private final List<SpoolEditor> editors = new ArrayList<SpoolEditor>();

	private Job daemon;

	/**
	 * The daemon starts with the first use when auto-refresh is already on in the store.
	 */
	public static synchronized SpoolRefreshController getInstance() {
		if (instance == null) {
			instance = new SpoolRefreshController();
			instance.startDaemon();
		}
		return instance;
	}

	public void addEditor(SpoolEditor editor) {
		synchronized (editors) {
			if (!editors.contains(editor)) {
				editors.add(editor);
			}
		}
	}

	/**
	 * Starts refreshing every stored interval when auto-refresh is on; otherwise does nothing.
	 */
	public synchronized void startDaemon() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (daemon != null || !store.getBoolean(P_REFRESH_TOGGLE)) {
			return;
		}
		final long interval = Math.max(1, store.getInt(P_REFRESH_INTERVAL)) * 1000L;
		daemon = new Job(Messages.AUTOREFRESH_JOBNAME) {
			protected IStatus run(IProgressMonitor monitor) {
				if (!Activator.getDefault().getPreferenceStore().getBoolean(P_REFRESH_TOGGLE)) {
					stopDaemon(); // auto-refresh was turned off
					return Status.OK_STATUS;
				}
				refreshEditors(monitor);
				if (!monitor.isCanceled()) {
					schedule(interval);
				}
				return Status.OK_STATUS;
			}
		};
		daemon.setSystem(true);
		daemon.schedule(interval);
	}

	public synchronized void stopDaemon() {
		if (daemon != null) {
			daemon.cancel();
			daemon = null;
		}
	}

	private void refreshEditors(IProgressMonitor monitor) {
		List<SpoolEditor> open;
		synchronized (editors) {
			open = new ArrayList<SpoolEditor>(editors);
		}
		monitor.beginTask(Messages.AUTOREFRESH_PROGRESS, open.size());
		for (final SpoolEditor editor : open) {
			final IEditorInput input = editor.getEditorInput();
			final IDocumentProvider provider = editor.getDocumentProvider();
			if (provider == null || !(input instanceof IStorageEditorInput)) {
				// closed editors drop out
				synchronized (editors) {
					editors.remove(editor);
				}
				continue;
			}
			try {
				// re-read from JES, which also updates the local copy the document is loaded from
				final String text = JobEditorUtils.readContent(input);
				if (text == null) {
					continue; // the job was purged
				}
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (editor.getDocumentProvider() == null) {
							return;
						}
						try {
							if (!text.equals(provider.getDocument(input).get())) {
								provider.resetDocument(input);
							}
							// a refresh is no edit that the user could undo in the read-only editor
							IDocumentUndoManager undo = DocumentUndoManagerRegistry
									.getDocumentUndoManager(provider.getDocument(input));
							if (undo != null) {
								undo.reset();
							}
						} catch (CoreException e) {
							Activator.getDefault().getLog().log(e.getStatus());
						}
					}
				});
			} catch (Exception e) {
				Activator.getDefault().getLog().log(Status.error(e.getLocalizedMessage(), e));
			}
			monitor.worked(1);
		}
		monitor.done();
	}
}
