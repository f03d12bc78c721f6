// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): told by a lexer when
// it starts and ends a scan.
package com.ibm.systemz.common.editor.parse;

public interface LexerEventListener {

	/** A scan starts; the source is the lexer. */
	int SCAN_STARTED = 1;
	/** A scan has ended; the source is the lexer, whose token stream holds the tokens. */
	int SCAN_DONE = 2;

	void lexerEvent(int eventType, Object source);
}
