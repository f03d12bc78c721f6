package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;

/**
 * The Sort Action is used for initializing the sorting of the Outline content outline
 */
public class SpoolOutlineSortAction extends SpoolOutlineAction {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
			+ " Copyright IBM Corp. 2019 All rights reserved." //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	SpoolOutlineElementSorter sorter;

	/**
	 * Constructs the SpoolOutlineSortAction.
	 */
	public SpoolOutlineSortAction(SpoolOutlineElementSorter sorter) {
		super();
		this.sorter = sorter;
	}

	/**
	 * Initializes the action.
	 */
	public void init(TreeViewer viewer, ILanguageContentOutlinePage page) {
		this.viewer = viewer;
		this.page = page;
		// Unlike SpoolOutlineFilterAction, there is no override, so the style is always reset to
		// check box.
		style = AS_CHECK_BOX;
	}

	/**
	 * Turns the sorting of the outline on or off.
	 */
	public void runWithEvent(Event event) {
		// checked is taken as the state to apply: false clears the sorter and true installs it.
		// setSorter refreshes the viewer itself, so only the page is refreshed below.
		if (!checked) {
			viewer.setSorter(null);
			checked = false;
		} else {
			viewer.setSorter(sorter);
			checked = true;
		}
		page.refresh();
	}
}
