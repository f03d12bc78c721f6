// Stand-in for the host IDE's outline element model (com.ibm.ftt): an outline page over MarkElements
// whose outline actions refresh it after changing the tree's sorter or filters.
package com.ibm.ftt.common.language.manager.outline.actions;

import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public interface ILanguageContentOutlinePage extends IContentOutlinePage {

	/** Re-reads the tree after a sort or filter change, keeping expansion and selection. */
	void refresh();
}
