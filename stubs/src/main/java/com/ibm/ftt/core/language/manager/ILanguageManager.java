// Stand-in for the host IDE's language manager (com.ibm.ftt): tells the language of an editor input.
package com.ibm.ftt.core.language.manager;

import org.eclipse.ui.IEditorInput;

public interface ILanguageManager {

	/** The input's language, or null when it has none that the manager knows. */
	ILanguage getLanguage(IEditorInput input);
}
