// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): where an editor's
// preprocessor statements live (the preference store and plug-in id, and the 1-based column range).
package com.ibm.systemz.common.editor.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreprocessorIntegrationConfig {

	private final IPreferenceStore store;

	public PreprocessorIntegrationConfig(IPreferenceStore store, String pluginId, int startColumn, int endColumn) {
		this.store = store;
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}
}
