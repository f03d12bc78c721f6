package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;

/**
 * The filter action is used to trigger the filtering of the Spool content outline
 */
public class SpoolOutlineFilterAction extends SpoolOutlineAction {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
			+ " Copyright IBM Corp. 2019 All rights reserved." //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Filter applied to the viewer. 
	 */
	SpoolOutlineElementFilter filter;
	
    protected boolean overrideStyle = false;

	public SpoolOutlineFilterAction() {
		super();
		
	}
	
	/**
	 * Constructs the filter action.
	 */
	public SpoolOutlineFilterAction(SpoolOutlineElementFilter filter) {
		super();
		this.filter = filter;
	}
	
	/**
	 * Set the filter
	 */
	public void setFilter(SpoolOutlineElementFilter filter) {
		this.filter = filter;
	}
	
	/**
	 * Initialize the filter action 	
	 */
	public void init(TreeViewer viewer, ILanguageContentOutlinePage page) {
		this.viewer = viewer;
		this.page = page;
		// Set overrideStyle to true before init to keep a style other than check box.
		if (!overrideStyle)
		    style = AS_CHECK_BOX;
	}

	/**
	 * Running the Filter (on/off)
	 */
	public void runWithEvent(Event event) {
		// checked is read as the state to apply: false removes the filter and true adds it. The
		// assignments leave checked as it was.
		if (!checked) {
			viewer.removeFilter(filter);
			checked = false;
		} else {
			viewer.addFilter(filter);
			checked = true;
		}
		// Refresh the viewer so the changed filter set takes effect, then refresh the page.
		viewer.refresh();
		page.refresh();
	}
}
