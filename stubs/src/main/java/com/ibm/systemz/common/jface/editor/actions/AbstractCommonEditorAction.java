// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): base of editor
// actions made from a resource bundle prefix; works on its editor (the one given with setEditor, else
// the active text editor) or on a text viewer (compare panes).
package com.ibm.systemz.common.jface.editor.actions;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public abstract class AbstractCommonEditorAction extends TextEditorAction {

	private ITextViewer textViewer;

	public AbstractCommonEditorAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix, null);
	}

	protected AbstractCommonEditorAction(ResourceBundle bundle, String prefix, int style) {
		super(bundle, prefix, null, style);
	}

	/** The editor set with setEditor; when none, the active text editor of the workbench, or null. */
	public ITextEditor getEditor() {
		ITextEditor editor = getTextEditor();
		if (editor == null && textViewer == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window == null ? null : window.getActivePage();
			IEditorPart active = page == null ? null : page.getActiveEditor();
			if (active instanceof ITextEditor) {
				editor = (ITextEditor) active;
			}
		}
		return editor;
	}

	/** Enablement is left to the subclasses (the action is often made before its editor is active). */
	public void update() {
	}

	public ITextViewer getTextViewer() {
		return textViewer;
	}

	public void setTextViewer(ITextViewer textViewer) {
		this.textViewer = textViewer;
	}

	/** Shows the message as an error in the editor's status line (cleared by the next message). */
	public void setStatusLineErrorMessage(String message) {
		ITextEditor editor = getEditor();
		IEditorStatusLine statusLine = editor == null ? null : editor.getAdapter(IEditorStatusLine.class);
		if (statusLine != null) {
			statusLine.setMessage(true, message, null);
		}
	}

	public void dispose() {
		setEditor(null);
		textViewer = null;
	}
}
