package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter for Spool Outline 
 */
public abstract class SpoolOutlineElementFilter extends ViewerFilter {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
		+ " Copyright IBM Corp. 2019 All rights reserved." //$NON-NLS-1$
		+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Constructor for SpoolOutlineElementFilter.
	 */
	public SpoolOutlineElementFilter() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(Viewer, Object,
	 * Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Every element the viewer offers is cast to SpoolElement. Add this filter only to viewers
		// whose content is made of SpoolElement objects; any other element throws
		// ClassCastException.
		return select((SpoolElement) element);
	}

	/**
	 * Returns whether the given element makes it through this filter.
	 */
	public abstract boolean select(SpoolElement element);
}
