// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): parses an editor's
// text and keeps the result.
package com.ibm.systemz.common.editor.parse;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IParseController {

	void initialize(IPath filePath, IProject project, MessageHandler handler);

	/** @return the AST of contents, or null (always null in scan-only mode) */
	Object parse(String contents, IProgressMonitor monitor);

	Object getCurrentAst();

	ISourcePositionLocator getSourcePositionLocator();
}
