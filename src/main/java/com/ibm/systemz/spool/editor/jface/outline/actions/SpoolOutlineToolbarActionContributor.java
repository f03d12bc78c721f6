/*
 * Supplies the Spool outline's toolbar contributions, in order: an ascending-sort toggle, a
 * separator named "elements", then expand and collapse actions. getContributions returns the same
 * array on each call. init passes the viewer and page to each SpoolOutlineAction among them and
 * enables it. It then sets the viewer's sorter to match the sort toggle's checked state, so
 * sorting on the opened outline agrees with the button.
 */
package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;
import com.ibm.ftt.common.language.manager.outline.actions.IOutlineActionContributor;

import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Defines the toolbar actions for the Spool content outline.
 */
public class SpoolOutlineToolbarActionContributor implements
		IOutlineActionContributor {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
			+ " Copyright IBM Corp. 2019 All rights reserved." //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Held as a field as well as in the array, because init reads its checked state and its sorter
	 * directly.
	 */
	private final SpoolAscendingSort ascendingSort = new SpoolAscendingSort();

	private final SpoolCollapseOutline collapseOutline = new SpoolCollapseOutline();
	private final SpoolExpandOutline expandOutline = new SpoolExpandOutline();

	/**
	 * The separator is not a SpoolOutlineAction, so init's loop passes over it; the array order is
	 * the order the host receives.
	 */
	private final Object[] contributions = new Object[] { ascendingSort,
			new Separator("elements"), expandOutline, collapseOutline }; //$NON-NLS-1$

	/**
	 * Constructs the toolbar action contributor.
	 */
	public SpoolOutlineToolbarActionContributor() {
		super();
	}

	/**
	 * @see IOutlineActionContributor#getContributions()
	 */
	public Object[] getContributions() {
		return contributions;
	}

	/**
	 * @see IOutlineActionContributor#init(TreeViewer,
	 * ILanguageContentOutlinePage)
	 */
	public void init(TreeViewer viewer, ILanguageContentOutlinePage page) {
		for (int c = 0; c < contributions.length; c++) {
			if (contributions[c] instanceof SpoolOutlineAction) {
				SpoolOutlineAction action = (SpoolOutlineAction) contributions[c];
				action.init(viewer, page);
				action.setEnabled(true);
			}
		}

		// Runs after the loop, so the sort action has already been initialised. When it is
		// unchecked, passing null removes any sorter the viewer already had.
		if (ascendingSort.isChecked()) {
			viewer.setSorter(ascendingSort.getSorter());
		} else {
			viewer.setSorter(null);
		}
	}
}
