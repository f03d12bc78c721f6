// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the message texts
// (MessageFormat patterns) of parser error codes: LPG's codes 0-13, then the editors' own codes.
package com.ibm.systemz.common.editor;

import lpg.runtime.ParseErrorCodes;

public class LPGErrorCodes {

	public static final int COPYBOOK_NOT_FOUND_CODE = 14;
	public static final int NOT_VALID_HERE_CODE = 15;
	public static final int DEPRECATED_CODE = 16;
	/** A keyword (the argument, quoted) is expected instead of this input; a quick fix replaces it. */
	public static final int KEYWORD_EXPECTED_CODE = 17;
	public static final int TOO_LONG_CODE = 18;
	public static final int NOT_CLOSED_CODE = 19;
	public static final int DUPLICATE_CODE = 20;
	/** A message given in full by the caller, with a replacement (capitalization). */
	public static final int CAPITALIZATION_CODE = 21;

	public static final String[] errorMsgText;

	static {
		String[] lpg = ParseErrorCodes.errorMsgText;
		errorMsgText = new String[22];
		System.arraycopy(lpg, 0, errorMsgText, 0, lpg.length);
		errorMsgText[COPYBOOK_NOT_FOUND_CODE] = "Copybook {0} was not found"; //$NON-NLS-1$
		errorMsgText[NOT_VALID_HERE_CODE] = "{0} is not valid here"; //$NON-NLS-1$
		errorMsgText[DEPRECATED_CODE] = "{0} is deprecated"; //$NON-NLS-1$
		errorMsgText[KEYWORD_EXPECTED_CODE] = "{0} expected instead of this input"; //$NON-NLS-1$
		errorMsgText[TOO_LONG_CODE] = "{0} is too long"; //$NON-NLS-1$
		errorMsgText[NOT_CLOSED_CODE] = "{0} is not closed"; //$NON-NLS-1$
		errorMsgText[DUPLICATE_CODE] = "{0} is already defined"; //$NON-NLS-1$
		errorMsgText[CAPITALIZATION_CODE] = "{0}"; //$NON-NLS-1$
	}
}
