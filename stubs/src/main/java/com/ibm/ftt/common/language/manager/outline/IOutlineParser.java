// Stand-in for the host IDE's outline element model (com.ibm.ftt): the parser an outline page asks for
// the top-level elements of a document.
package com.ibm.ftt.common.language.manager.outline;

import org.eclipse.core.resources.IFile;

public interface IOutlineParser {

	/** Returns the top-level elements for the text; file is the workspace file behind it, or null. */
	MarkElement[] parse(IFile file, String fileContents);
}
