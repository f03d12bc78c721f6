/*
 * Gives the package's translatable strings as static fields, filled from a resource bundle when
 * the class first loads.
 */
package com.ibm.systemz.spool.editor.jface;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle base name; NLS looks up the properties file from it and fills each public static
	 * String field whose name matches a key.
	 */
	private static final String BUNDLE_NAME = "com.ibm.systemz.spool.editor.jface.messages"; //$NON-NLS-1$
	
	public static String SpoolColoringPreferencePage_LINK;
	public static String SpoolPreferencePage_AUTO_REFRESH;
	public static String SpoolPreferencePage_INTERVAL_REFRESH;
	public static String SpoolPreferencePage_TEXT;
	public static String SpoolPreferencePage_TEXT_TOOLTIP;
	public static String AUTOREFRESH_JOBNAME;
	public static String AUTOREFRESH_PROGRESS;
	public static String SpoolPreferencePage_60MINUTES_TEXT;	
	public static String SpoolPreferencePage_STRING_FORMAT_FULL;
	public static String SpoolPreferencePage_STRING_FORMAT_MINS;
	public static String SpoolPreferencePage_STRING_FORMAT_SECS;
	
	public static String SpoolStructureCreator_Spool_STRUCTURE_COMPARE;
	public static String Parsing;
	public static String Pending;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private Messages() {
		// Do Nothing
	}
}
