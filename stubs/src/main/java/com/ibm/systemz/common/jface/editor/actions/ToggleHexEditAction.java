// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a check box action
// that shows or hides the base editor's hex panel and stores the state under the given key, so that
// editors opened later start with it.
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.jface.editor.CommonSourceEditor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditor;

public class ToggleHexEditAction extends AbstractCommonEditorAction {

	private final IPreferenceStore store;
	private final String key;

	public ToggleHexEditAction(ResourceBundle bundle, String prefix, IPreferenceStore store, String key) {
		super(bundle, prefix, IAction.AS_CHECK_BOX);
		this.store = store;
		this.key = key;
		setChecked(store.getBoolean(key));
	}

	/** Flips the editor's hex panel and stores the new state. */
	public void run() {
		ITextEditor editor = getEditor();
		if (!(editor instanceof CommonSourceEditor)) {
			return;
		}
		CommonSourceEditor sourceEditor = (CommonSourceEditor) editor;
		boolean visible = !sourceEditor.isHexEditWidgetVisible();
		sourceEditor.setHexEditWidgetVisible(visible);
		setChecked(visible);
		store.setValue(key, visible);
	}
}
