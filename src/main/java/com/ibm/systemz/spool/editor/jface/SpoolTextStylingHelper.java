package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.formatter.ITextStylingHelper;

/**
 * Text styling helper for spool files; it performs no styling of its own.
 *
 */
public class SpoolTextStylingHelper implements ITextStylingHelper {
	
	/**
	 * Re-read the AST specified.  For Spool, there is nothing to reload.
	 */
	public synchronized void reload(IParseController parseController) {
	}
	
	/**
	 * Nothing to clean up.
	 */
	public void dispose() {
	}
	
}
