package com.ibm.systemz.spool.editor.core.parser;

import com.ibm.systemz.common.editor.parse.SectionedLexer;

import lpg.runtime.IPrsStream;
import lpg.runtime.Monitor;

/**
 * Lexer of spool output. Spool is scanned only, never parsed: each run of non-blank characters on
 * a line becomes one token.
 */
public class SpoolLexerImpl extends SectionedLexer {

	/** Kind of a word token. */
	public static final int TK_WORD = 1;

	protected void tokenize(Monitor monitor, IPrsStream prsStream) {
		char[] chars = getInputChars();
		int length = getStreamLength();
		int start = -1;
		for (int i = 0; i <= length; i++) {
			boolean blank = i == length || Character.isWhitespace(chars[i]);
			if (!blank && start < 0) {
				start = i;
			} else if (blank && start >= 0) {
				prsStream.makeToken(start, i - 1, TK_WORD);
				start = -1;
				if (monitor != null && monitor.isCancelled()) {
					return;
				}
			}
		}
	}
}
