// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): its preference store
// (instance scope of the JCL plug-in id) with defaults for every key the spool editor reads: the
// eleven JCL colour styles, the margins, tab stops, task tags and the parser's warning limit.
// Works without a bundle activator.
package com.ibm.systemz.jcl.editor.jface;

import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.jcl.editor.jface.preferences.JCLSyntaxColoringStyles;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class JclJFacePlugin implements IPreferenceConstants {

	public static final String PLUGIN_ID = JCL_PLUGIN_ID;

	private static JclJFacePlugin plugin;

	private IPreferenceStore store;

	public static synchronized JclJFacePlugin getDefault() {
		if (plugin == null) {
			plugin = new JclJFacePlugin();
		}
		return plugin;
	}

	public synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			store = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
			initializeDefaults(store);
		}
		return store;
	}

	private static void initializeDefaults(IPreferenceStore store) {
		JCLSyntaxColoringStyles.getInstance().initDefaults(store);
		// margins: the column is 0-based, so the line is drawn before JCL column 12
		store.setDefault(P_OPERATION_MARGIN, true);
		store.setDefault(P_OPERATION_COLUMN, 11);
		store.setDefault(P_CONTINUATION_MARGIN, true);
		store.setDefault(P_AREAR_MARGIN, true);
		// 1-based tab columns: name, operation, operands, continuation
		store.setDefault(P_CUSTOM_TAB_STOPS, "3,12,16,72"); //$NON-NLS-1$
		// tag,priority pairs (IMarker priorities: 2 high, 1 normal, 0 low)
		store.setDefault(P_TASK_TAGS, "TODO,1,FIXME,2,XXX,1"); //$NON-NLS-1$
		store.setDefault(P_TASK_TAGS_CASE_SENSITIVE, true);
		store.setDefault(P_PARSER_MAX_WARNINGS, 100);
		// keep sequence numbers in columns 73-80 while typing (SequenceNumberAutoEditStrategy)
		store.setDefault(P_SEQUENCE_NUMBERS_PRESERVE, true);
	}
}
