/*
 * Supplies the Spool outline's menu contributions, which here is a single SpoolCustomFilter
 * created once per contributor. getContributions hands out the same array every time, so the
 * objects a host shows are the ones init prepares. The host calls init with the tree viewer and
 * the outline page. init gives those to each contribution that is a SpoolOutlineAction and then
 * enables it.
 */
package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.ftt.common.language.manager.outline.actions.ILanguageContentOutlinePage;
import com.ibm.ftt.common.language.manager.outline.actions.IOutlineActionContributor;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Defines the menu actions for the Spool content outline.
 */
public class SpoolOutlineMenuActionContributor implements
		IOutlineActionContributor {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07," //$NON-NLS-1$
			+ " Copyright IBM Corp. 2019 All rights reserved." //$NON-NLS-1$
			+ "  US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
			+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Kept in a field and also placed in the array, so the instance that init sets up is the one
	 * the host receives.
	 */
	private final SpoolCustomFilter customFilter = new SpoolCustomFilter();

	/**
	 * Returned as is by getContributions; its element order is the order the host gets.
	 */
	private final Object[] contributions = new Object[] { customFilter };

	/**
	 * Constructs the menu action contributor.
	 */
	public SpoolOutlineMenuActionContributor() {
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
		// The instanceof check skips any entry that is not an action. init runs before setEnabled,
		// so each action has its viewer and page by the time it becomes enabled.
		for (int c = 0; c < contributions.length; c++) {
			if (contributions[c] instanceof SpoolOutlineAction) {
				SpoolOutlineAction action = (SpoolOutlineAction) contributions[c];
				action.init(viewer, page);
				action.setEnabled(true);
			}
		}
	}
}
