package com.ibm.systemz.spool.editor.jface.preferences;

import org.eclipse.swt.graphics.RGB;

/**
 * This interface defines some preference constants.
 */
public interface IPreferenceConstants extends com.ibm.systemz.common.formatter.IPreferenceConstants {

	public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5724T07 (C) Copyright IBM Corp. 2010, 2013 All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp." ; //$NON-NLS-1$


	/**
	 *	Styles.  The following codes represent the supported styles.
	 *
	 */
	// spool headers
	public final static String P_STYLE_SPOOL_HEADER= "com.ibm.systemz.spool.editor.jface.style.header"; //$NON-NLS-1$
	/**
	 * Each style key pairs with an RGB default whose components lie in 0 to 255. The subheader and
	 * message ID defaults are the same colour.
	 */
	public final static RGB P_STYLE_SPOOL_HEADER_DEFAULT= new RGB(0, 50, 255);
													// blue
	// spool subheaders
	public final static String P_STYLE_SPOOL_SUBHEADER= "com.ibm.systemz.spool.editor.jface.style.subheader"; //$NON-NLS-1$
	public final static RGB P_STYLE_SPOOL_SUBHEADER_DEFAULT= new RGB(220, 68, 178);
														// pink
	// spool message ID
	public final static String P_STYLE_MESSAGE_ID= "com.ibm.systemz.spool.editor.jface.style.message.id"; //$NON-NLS-1$
	public final static RGB P_STYLE_MESSAGE_ID_DEFAULT= new RGB(220, 68, 178);
													// pink
	// spool message text
	public final static String P_STYLE_MESSAGE_TEXT= "com.ibm.systemz.spool.editor.jface.style.message.text"; //$NON-NLS-1$
	public final static RGB P_STYLE_MESSAGE_TEXT_DEFAULT= new RGB(100, 150, 100);
													// green
	// dataset message text
	public final static String P_STYLE_DATASET_MESSAGE_TEXT= "com.ibm.systemz.spool.editor.jface.style.dataset.text"; //$NON-NLS-1$
	public final static RGB P_STYLE_DATASET_MESSAGE_TEXT_DEFAULT= new RGB(150, 40, 140);
													// purple
	
	/**
	 * Spool Editor Preferences.
	 */
	// Auto-Refresh
	public static final String P_REFRESH_TOGGLE= "com.ibm.systemz.spool.editor.jface.refresh.toggle"; //$NON-NLS-1$
	
	/**
	 * Auto-refresh is off until the user turns it on.
	 */
	public static final boolean P_REFRESH_TOGGLE_DEFAULT= false;

	// Refresh Interval
	public static final String P_REFRESH_INTERVAL= "com.ibm.systemz.spool.editor.jface.refresh.interval"; //$NON-NLS-1$

	/**
	 * The unit is seconds, not minutes: 300 seconds is 5 minutes. The preference page scale runs
	 * from 5 to 1800, so a default outside that range cannot be shown on it.
	 */
	public static final int P_REFRESH_INTERVAL_DEFAULT= 300; // 5 minutes

	public final static String P_HEX_EDIT = "com.ibm.systemz.spool.editor.jface.hex.edit"; //$NON-NLS-1$
	
	public final static boolean P_HEX_EDIT_DEFAULT = false; // hex edit off by default
}
