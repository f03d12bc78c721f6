package com.ibm.systemz.spool.editor.core.parse;

import com.ibm.systemz.common.editor.parse.IParser;
import com.ibm.systemz.spool.editor.core.parser.SpoolLexerImpl;

import lpg.runtime.IAst;
import lpg.runtime.IPrsStream;
import lpg.runtime.Monitor;

/**
 * Parser of spool output over the spool lexer's tokens. Spool has no grammar of its own: the parse
 * controller only scans it, so a parse gives no AST.
 */
public class SpoolParser implements IParser {

	protected final SpoolLexerImpl lexer;

	public SpoolParser(SpoolLexerImpl lexer) {
		this.lexer = lexer;
	}

	public IPrsStream getIPrsStream() {
		return lexer.getIPrsStream();
	}

	public Object parser(Monitor monitor, int error_repair_count) {
		return null;
	}

	/**
	 * Resolves the names in the given AST.
	 */
	public void resolve(IAst node) {
	}
}
