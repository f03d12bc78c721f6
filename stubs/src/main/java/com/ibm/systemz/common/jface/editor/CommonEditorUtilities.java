// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): editor helpers
// (margin painters from preference keys, jumping to a location, opening a copybook file).
package com.ibm.systemz.common.jface.editor;

import com.ibm.systemz.common.editor.FileNavigationLocation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.ITextEditor;

public class CommonEditorUtilities {

	/** A margin at the column stored under columnKey, shown while enableKey is true. */
	public ToggleableMarginPainter createMarginPainter(TextViewer viewer, IPreferenceStore store,
			ColorManager colorManager, String enableKey, String columnKey, String projectName) {
		return initPainter(new ToggleableMarginPainter(viewer, store, enableKey, columnKey, 0), colorManager);
	}

	/** A margin at a fixed column, shown while enableKey is true. */
	public ToggleableMarginPainter createMarginPainter(TextViewer viewer, IPreferenceStore store,
			ColorManager colorManager, String enableKey, int column, String projectName) {
		return initPainter(new ToggleableMarginPainter(viewer, store, enableKey, null, column), colorManager);
	}

	private ToggleableMarginPainter initPainter(ToggleableMarginPainter painter, ColorManager colorManager) {
		if (colorManager != null) {
			// the text editors' print margin colour
			painter.setMarginRulerColor(colorManager.getColor(PreferenceConverter.getColor(
					EditorsUI.getPreferenceStore(),
					AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLOR)));
		}
		return painter;
	}

	/**
	 * Selects and reveals the location in an open editor of that id (the one showing the location's
	 * file when there are several), activating it when focusOnEditor.
	 */
	public void jumpToFileNavigationLocation(FileNavigationLocation location, String editorID,
			boolean focusOnEditor) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		if (page == null || location == null) {
			return;
		}
		ITextEditor target = null;
		IEditorPart active = page.getActiveEditor();
		if (active instanceof ITextEditor && active.getEditorSite().getId().equals(editorID)) {
			target = (ITextEditor) active;
		}
		for (IEditorReference ref : page.getEditorReferences()) {
			if (!ref.getId().equals(editorID)) {
				continue;
			}
			IEditorPart part = ref.getEditor(false);
			if (part instanceof ITextEditor && (target == null || (location.getFileName() != null
					&& location.getFileName().endsWith(part.getEditorInput().getName())))) {
				target = (ITextEditor) part;
			}
		}
		if (target == null) {
			return;
		}
		if (focusOnEditor) {
			page.activate(target);
		} else {
			page.bringToTop(target);
		}
		target.selectAndReveal(location.getOffset(), location.getLength());
	}

	/** Opens the copybook file (the workspace file at resourcePath, else sourceFile) in the given editor. */
	protected IEditorPart openCopybookFile(IPath resourcePath, IFile sourceFile, IEditorDescriptor dfltEditorDescriptor) {
		IFile file = resourcePath != null ? ResourcesPlugin.getWorkspace().getRoot().getFile(resourcePath) : sourceFile;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (file == null || !file.exists() || window == null || window.getActivePage() == null) {
			return null;
		}
		try {
			return dfltEditorDescriptor != null ? IDE.openEditor(window.getActivePage(), file, dfltEditorDescriptor.getId())
					: IDE.openEditor(window.getActivePage(), file);
		} catch (PartInitException e) {
			return null;
		}
	}
}
