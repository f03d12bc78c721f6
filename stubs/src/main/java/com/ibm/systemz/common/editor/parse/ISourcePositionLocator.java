// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): finds the AST node at
// a document offset.
package com.ibm.systemz.common.editor.parse;

public interface ISourcePositionLocator {

	/** @return the innermost node of ast that covers offset, or null */
	Object findNode(Object ast, int offset);
}
