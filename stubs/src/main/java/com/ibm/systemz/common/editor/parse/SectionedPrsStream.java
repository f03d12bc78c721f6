// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the token stream of a
// lexer; streams of included sections (copybooks) hang below it as children.
package com.ibm.systemz.common.editor.parse;

import java.util.ArrayList;
import java.util.List;

import lpg.runtime.ILexStream;
import lpg.runtime.PrsStream;

public class SectionedPrsStream<L extends ILexStream> extends PrsStream {

	private final L lexer;
	private final List<SectionedPrsStream<?>> children = new ArrayList<SectionedPrsStream<?>>();

	public SectionedPrsStream(L lexer) {
		super(lexer);
		this.lexer = lexer;
	}

	public L getLexer() {
		return lexer;
	}

	public void addChildPrsStream(SectionedPrsStream<?> child) {
		children.add(child);
	}

	/** @return the streams of all included sections, depth first */
	public List<SectionedPrsStream<?>> getAllChildrenPrsStreams() {
		List<SectionedPrsStream<?>> all = new ArrayList<SectionedPrsStream<?>>();
		for (SectionedPrsStream<?> child : children) {
			all.add(child);
			all.addAll(child.getAllChildrenPrsStreams());
		}
		return all;
	}

	@Override
	public void resetTokenStream() {
		super.resetTokenStream();
		if (children != null) {
			children.clear();
		}
	}
}
