// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): the keys of the JCL
// preference store that the spool editor reads.
package com.ibm.systemz.jcl.editor.jface.preferences;

public interface IPreferenceConstants {

	String JCL_PLUGIN_ID = "com.ibm.systemz.jcl.editor.jface"; //$NON-NLS-1$

	String P_OPERATION_MARGIN = JCL_PLUGIN_ID + ".operation.margin"; //$NON-NLS-1$
	String P_OPERATION_COLUMN = JCL_PLUGIN_ID + ".operation.column"; //$NON-NLS-1$
	String P_CONTINUATION_MARGIN = JCL_PLUGIN_ID + ".continuation.margin"; //$NON-NLS-1$
	String P_AREAR_MARGIN = JCL_PLUGIN_ID + ".arear.margin"; //$NON-NLS-1$
	String P_CUSTOM_TAB_STOPS = JCL_PLUGIN_ID + ".custom.tab.stops"; //$NON-NLS-1$
	String P_TASK_TAGS = JCL_PLUGIN_ID + ".task.tags"; //$NON-NLS-1$
	String P_TASK_TAGS_CASE_SENSITIVE = JCL_PLUGIN_ID + ".task.tags.case.sensitive"; //$NON-NLS-1$
	String P_SEQUENCE_NUMBERS_PRESERVE = JCL_PLUGIN_ID + ".sequence.numbers.preserve"; //$NON-NLS-1$
	String P_PARSER_MAX_WARNINGS = "JCL_ParserMaxWarnings"; //$NON-NLS-1$
}
