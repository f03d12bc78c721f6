// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a parser over a
// lexer's token stream (as LPG generates them).
package com.ibm.systemz.common.editor.parse;

import lpg.runtime.IPrsStream;
import lpg.runtime.Monitor;

public interface IParser {

	/** @return the token stream the parser reads (a SectionedPrsStream for the sectioned controllers) */
	IPrsStream getIPrsStream();

	/** Parses the token stream; @return the AST, or null when the source cannot be parsed */
	Object parser(Monitor monitor, int error_repair_count);
}
