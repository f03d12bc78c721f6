// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): base of the lexers
// that SectionedParseController drives. A subclass implements tokenize(); the lexer owns its
// SectionedPrsStream (getIPrsStream()), which a parser built over the lexer can hand out.
package com.ibm.systemz.common.editor.parse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lpg.runtime.IPrsStream;
import lpg.runtime.LexStream;
import lpg.runtime.Monitor;

public abstract class SectionedLexer extends LexStream {

	private final List<LexerEventListener> listeners = new CopyOnWriteArrayList<LexerEventListener>();
	private SectionedParseController.CopybookNotFoundListener copybookNotFoundListener;

	protected SectionedLexer() {
		super();
		new SectionedPrsStream<SectionedLexer>(this); // links itself to this lexer (getIPrsStream())
	}

	public void addEventListener(LexerEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeEventListener(LexerEventListener listener) {
		listeners.remove(listener);
	}

	public void setCopybookNotFoundListener(SectionedParseController.CopybookNotFoundListener listener) {
		copybookNotFoundListener = listener;
	}

	/** A subclass calls this when an included member cannot be found. */
	protected void reportCopybookNotFound(String name, int offset, int length) {
		if (copybookNotFoundListener != null) {
			copybookNotFoundListener.copybookNotFound(name, offset, length);
		}
	}

	/**
	 * Scans the characters given to initialize(char[], String) into the token stream (emptied first),
	 * telling the listeners before and after.
	 */
	public void lexer(Monitor monitor) {
		IPrsStream prsStream = getIPrsStream();
		prsStream.resetTokenStream();
		fireLexerEvent(LexerEventListener.SCAN_STARTED);
		tokenize(monitor, prsStream);
		prsStream.setStreamLength(prsStream.getSize());
		fireLexerEvent(LexerEventListener.SCAN_DONE);
	}

	/**
	 * Adds the tokens of getInputChars() (0 .. getStreamLength()-1) to prsStream, e.g. with
	 * prsStream.makeToken(startOffset, endOffset, kind); stops early when monitor is cancelled.
	 */
	protected abstract void tokenize(Monitor monitor, IPrsStream prsStream);

	protected void fireLexerEvent(int eventType) {
		for (LexerEventListener l : listeners) {
			l.lexerEvent(eventType, this);
		}
	}
}
