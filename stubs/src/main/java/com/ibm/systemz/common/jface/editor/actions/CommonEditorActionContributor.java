// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the text editor
// action contributor with retargetable actions (one per command) that follow the active editor's
// action of the given id.
package com.ibm.systemz.common.jface.editor.actions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

public class CommonEditorActionContributor extends TextEditorActionContributor {

	/** Retargetable action to the id of the editor action it runs. */
	private final Map<RetargetTextEditorAction, String> retargetActions = new LinkedHashMap<RetargetTextEditorAction, String>();

	/**
	 * A retargetable action labelled from bundle/prefix, bound to commandId, that runs the active
	 * editor's action registered under actionId (disabled when that editor has none).
	 */
	protected RetargetTextEditorAction createRetargetableAction(ResourceBundle bundle, String prefix,
			String commandId, String actionId) {
		RetargetTextEditorAction action = new RetargetTextEditorAction(bundle, prefix);
		action.setActionDefinitionId(commandId);
		retargetActions.put(action, actionId);
		return action;
	}

	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : null;
		for (Map.Entry<RetargetTextEditorAction, String> entry : retargetActions.entrySet()) {
			entry.getKey().setAction(getAction(editor, entry.getValue()));
		}
	}

	public void dispose() {
		for (RetargetTextEditorAction action : retargetActions.keySet()) {
			action.setAction(null);
		}
		retargetActions.clear();
		super.dispose();
	}
}
