// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): where an editor's
// preprocessor statements live (the preference store and plug-in id, and the 1-based column range).
package com.ibm.systemz.common.editor.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreprocessorIntegrationConfig {

	private final IPreferenceStore store;
	private final String pluginId;
	private final int startColumn;
	private final int endColumn;

	public PreprocessorIntegrationConfig(IPreferenceStore store, String pluginId, int startColumn, int endColumn) {
		this.store = store;
		this.pluginId = pluginId;
		this.startColumn = startColumn;
		this.endColumn = endColumn;
	}

	public IPreferenceStore getPreferenceStore() {
		return store;
	}

	public String getPluginId() {
		return pluginId;
	}

	/** @return the first column of statement text, 1-based */
	public int getStartColumn() {
		return startColumn;
	}

	/** @return the last column of statement text, 1-based */
	public int getEndColumn() {
		return endColumn;
	}
}
