// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the editor support of
// spool inputs. It finds the data sets, members, procedures and UNIX files named in spool in the
// system's host folder (<system>/host/<DSN>, <DSN>/<MEMBER>, host/uss/<path>) and opens them in a text
// editor.
package com.ibm.etools.zos.subsystem.jes.utils;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;
import com.ibm.systemz.common.jface.editor.extension.IEditorSupportExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class JESEditorSupport implements IEditorSupportExtension {

	/** The editor that opens host files. */
	public static final String TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	private final JESSubSystem subSystem;

	public JESEditorSupport(JESSubSystem subSystem) {
		this.subSystem = subSystem;
	}

	public String getSystemName() {
		return subSystem.getName();
	}

	/**
	 * A member gives its file; a library alone gives the sequential data set, or one action per member
	 * of a partitioned one.
	 */
	public IAction[] getOpenCopybookActions(String memberName, String libraryName, int kind) {
		List<IAction> actions = new ArrayList<IAction>();
		if (libraryName != null && !libraryName.isEmpty()) {
			String library = libraryName.toUpperCase(Locale.ROOT);
			File lib = new File(subSystem.getHostFolder(), library);
			if (memberName != null) {
				add(actions, new File(lib, memberName.toUpperCase(Locale.ROOT)),
						library + "(" + memberName.toUpperCase(Locale.ROOT) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (lib.isDirectory() && !lib.equals(subSystem.getUnixFolder())) {
				for (File member : sorted(lib)) {
					add(actions, member, library + "(" + member.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				add(actions, lib, library);
			}
		}
		return actions.toArray(new IAction[actions.size()]);
	}

	/** @return one action per partitioned data set of the host that has a member of that name */
	public IAction[] getOpenFileActions(String fileName, int kind) {
		List<IAction> actions = new ArrayList<IAction>();
		if (fileName != null && !fileName.isEmpty()) {
			String member = fileName.toUpperCase(Locale.ROOT);
			for (File lib : sorted(subSystem.getHostFolder())) {
				if (lib.isDirectory() && !lib.equals(subSystem.getUnixFolder())) {
					add(actions, new File(lib, member), lib.getName() + "(" + member + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return actions.toArray(new IAction[actions.size()]);
	}

	public IAction[] getOpenUNIXFileActions(String path) {
		List<IAction> actions = new ArrayList<IAction>();
		if (path != null && path.startsWith("/") && !path.contains("..")) { //$NON-NLS-1$ //$NON-NLS-2$
			add(actions, new File(subSystem.getUnixFolder(), path.substring(1)), path);
		}
		return actions.toArray(new IAction[actions.size()]);
	}

	private static File[] sorted(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static void add(List<IAction> actions, File file, String hostName) {
		if (file.isFile()) {
			actions.add(new OpenHostFileAction(file, hostName));
		}
	}

	/** Opens one host file in a text editor. */
	public static class OpenHostFileAction extends Action {
		private final File file;

		public OpenHostFileAction(File file, String hostName) {
			super("Open " + hostName); //$NON-NLS-1$
			this.file = file;
			setToolTipText(file.getAbsolutePath());
		}

		/** @return the local file that stands for the host file */
		public File getFile() {
			return file;
		}

		public void run() {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null || window.getActivePage() == null) {
				return;
			}
			IWorkbenchPage page = window.getActivePage();
			try {
				page.openEditor(new FileStoreEditorInput(EFS.getLocalFileSystem().fromLocalFile(file)),
						TEXT_EDITOR_ID);
			} catch (PartInitException e) {
				org.eclipse.core.runtime.Platform.getLog(OpenHostFileAction.class).log(e.getStatus());
			}
		}
	}
}
