package com.ibm.systemz.spool.editor.jface;

/**
 * Holds the license notice as one constant string and nothing else.
 */
public class Copyright {
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor " + //$NON-NLS-1$
			"5724T07 (C) Copyright Example Vendor 2010, 2013, 2021" + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
}
