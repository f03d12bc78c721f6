// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): editor support that
// opens the files named in an editor's text.
package com.ibm.systemz.common.jface.editor.extension;

import org.eclipse.jface.action.IAction;

public interface IEditorSupportExtension extends IEditorSupport {

	/**
	 * @param memberName a member name, or null for the library itself
	 * @param libraryName a data set (library) name
	 * @param kind the kind of file the caller looks for
	 * @return one action per file found that opens it; empty when none is found
	 */
	IAction[] getOpenCopybookActions(String memberName, String libraryName, int kind);

	/** @return one action per file of that name (a procedure, a member) found; empty when none */
	IAction[] getOpenFileActions(String fileName, int kind);

	/** @return one action per UNIX file found at that path; empty when none */
	IAction[] getOpenUNIXFileActions(String path);
}
