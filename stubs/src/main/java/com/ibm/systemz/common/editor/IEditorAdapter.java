// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): what other plug-ins
// ask of a language editor (navigation, AST and selection) through getAdapter(IEditorAdapter.class).
package com.ibm.systemz.common.editor;

import lpg.runtime.IAst;

import org.eclipse.core.runtime.IAdaptable;

public interface IEditorAdapter extends IAdaptable {

	void selectAndReveal(IAst ast, boolean focusOnEditor);

	void selectAndReveal(FileNavigationLocation location, boolean focusOnEditor);

	IAst getCurrentAst();

	Object getSelectedNode();

	Object getDeclarationNode(IAst ast);

	void searchOccurrences(IAst ast);
}
