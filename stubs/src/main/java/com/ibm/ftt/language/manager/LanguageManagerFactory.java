// Stand-in for the host IDE's language manager (com.ibm.ftt): the language of an input comes from
// the extension of its name (COBOL, PL/I, JCL, HLASM, REXX); other names have no language.
package com.ibm.ftt.language.manager;

import java.util.Locale;
import java.util.Map;

import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.core.language.manager.ILanguageManager;

import org.eclipse.ui.IEditorInput;

public class LanguageManagerFactory {

	private static final Map<String, String> LANGUAGES = Map.of("cbl", "COBOL", "cob", "COBOL", "cpy", "COBOL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"pli", "PLI", "jcl", "JCL", "asm", "HLASM", "rexx", "REXX"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private static final ILanguageManager SINGLETON = new ILanguageManager() {
		public ILanguage getLanguage(IEditorInput input) {
			String name = input == null ? null : input.getName();
			int dot = name == null ? -1 : name.lastIndexOf('.');
			if (dot < 0) {
				return null;
			}
			final String language = LANGUAGES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
			return language == null ? null : () -> language;
		}
	};

	public static ILanguageManager getSingleton() {
		return SINGLETON;
	}
}
