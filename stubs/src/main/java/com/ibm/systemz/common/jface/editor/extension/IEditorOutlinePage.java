// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): an outline page that
// the base editor keeps in step with its caret.
package com.ibm.systemz.common.jface.editor.extension;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public interface IEditorOutlinePage extends IContentOutlinePage {

	/** Selects (later, on the display's thread) the element of the 1-based line. */
	void asyncSelection(Display display, int lineNumber);

	/** @return whether the page follows the editor's caret (linked) */
	boolean isEditorSynchronized();
}
