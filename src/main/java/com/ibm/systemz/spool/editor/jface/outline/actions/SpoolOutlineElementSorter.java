package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A sorter for elements in the content outline.
 */
public class SpoolOutlineElementSorter extends ViewerSorter {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
			+ " Copyright IBM Corp. 2010 All rights reserved." //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/*
	 * Returns the label of the given element.
	 */
	protected String getName(SpoolElement element) {
		// The element is both the receiver and the argument of getLabel, so a null element throws
		// NullPointerException.
		return element.getLabel(element);
	}
}
