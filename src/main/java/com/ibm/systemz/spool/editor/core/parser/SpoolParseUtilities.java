package com.ibm.systemz.spool.editor.core.parser;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for messages about spool parse rules.
 */
public class SpoolParseUtilities {

	/** The JCL operations that a spool listing shows. */
	private static final List<String> KEYWORDS = Arrays.asList("AFTER", "BEFORE", "CNTL", "COMMAND", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"CONCURRENT", "DD", "ELSE", "ENDCNTL", "ENDIF", "EXEC", "EXPORT", "IF", "INCLUDE", "JCLLIB", "JOB", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"OUTPUT", "PEND", "PROC", "SCHEDULE", "SET", "THEN", "XMIT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/**
	 * @return the keyword that a grammar rule of that name stands for, or null when the rule is
	 *         not a keyword
	 */
	public static String getKeywordForRuleName(String ruleName) {
		if (ruleName == null) {
			return null;
		}
		String keyword = ruleName.trim().toUpperCase(Locale.ROOT);
		return KEYWORDS.contains(keyword) ? keyword : null;
	}
}
