// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a place in a file
// (file name, offset, length) that an editor can select and reveal.
package com.ibm.systemz.common.editor;

import lpg.runtime.IAst;
import lpg.runtime.IToken;

public class FileNavigationLocation {

	private final String fileName;
	private final int offset;
	private final int length;

	/** The location of an AST node: from its first token's start to its last token's end. */
	public FileNavigationLocation(IAst ast) {
		IToken left = ast.getLeftIToken();
		IToken right = ast.getRightIToken();
		this.offset = left.getStartOffset();
		this.length = Math.max(0, right.getEndOffset() - left.getStartOffset() + 1);
		this.fileName = left.getILexStream() != null ? left.getILexStream().getFileName() : null;
	}

	public FileNavigationLocation(String fileName, int offset, int length) {
		this.fileName = fileName;
		this.offset = offset;
		this.length = length;
	}

	/** @return the file name the location's text came from, or null when unknown */
	public String getFileName() {
		return fileName;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
