// Stand-in for the host IDE's outline element model (com.ibm.ftt): a contributor of actions to an
// outline page's toolbar or view menu.
package com.ibm.ftt.common.language.manager.outline.actions;

import org.eclipse.jface.viewers.TreeViewer;

public interface IOutlineActionContributor {

	/** Binds the contributions to the page's tree; called before getContributions. */
	void init(TreeViewer viewer, ILanguageContentOutlinePage page);

	/** IAction or IContributionItem objects, in display order. */
	Object[] getContributions();
}
