// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): its preference page over
// the JCL store (margins, tab stops, task tags, parser warning limit); the spool editor's status line
// item opens it by its id, com.ibm.systemz.jcl.editor.jface.preferences.ToolingPreferencePage.
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ToolingPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage, IPreferenceConstants {

	public ToolingPreferencePage() {
		super(GRID);
		setPreferenceStore(JclJFacePlugin.getDefault().getPreferenceStore());
		setDescription("JCL editor settings, also used by the spool editor."); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench) {
	}

	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(P_OPERATION_MARGIN, "Show the operation margin", getFieldEditorParent())); //$NON-NLS-1$
		IntegerFieldEditor column = new IntegerFieldEditor(P_OPERATION_COLUMN,
				"Operation margin column (0-based):", getFieldEditorParent()); //$NON-NLS-1$
		column.setValidRange(0, 200);
		addField(column);
		addField(new BooleanFieldEditor(P_CONTINUATION_MARGIN, "Show the continuation margin", getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor(P_AREAR_MARGIN, "Show the right margin", getFieldEditorParent())); //$NON-NLS-1$
		addField(new StringFieldEditor(P_CUSTOM_TAB_STOPS, "Tab stops (1-based columns):", getFieldEditorParent())); //$NON-NLS-1$
		addField(new StringFieldEditor(P_TASK_TAGS, "Task tags (tag,priority,...):", getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor(P_TASK_TAGS_CASE_SENSITIVE, "Task tags are case sensitive", getFieldEditorParent())); //$NON-NLS-1$
		IntegerFieldEditor warnings = new IntegerFieldEditor(P_PARSER_MAX_WARNINGS, "Maximum parser messages:", //$NON-NLS-1$
				getFieldEditorParent());
		warnings.setValidRange(0, 10000);
		addField(warnings);
	}
}
