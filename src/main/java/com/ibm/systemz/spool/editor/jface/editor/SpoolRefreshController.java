package com.ibm.systemz.spool.editor.jface.editor;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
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
				final String text = read(((IStorageEditorInput) input).getStorage());
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (editor.getDocumentProvider() == null) {
							return;
						}
						try {
							if (!text.equals(provider.getDocument(input).get())) {
								provider.resetDocument(input);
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

	private static String read(IStorage storage) throws Exception {
		String charset = storage instanceof IEncodedStorage ? ((IEncodedStorage) storage).getCharset() : null;
		try (InputStream in = storage.getContents()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(charset != null ? charset : "UTF-8"); //$NON-NLS-1$
		}
	}
}
