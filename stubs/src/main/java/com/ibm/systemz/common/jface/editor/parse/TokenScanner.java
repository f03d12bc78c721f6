// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): base of the rule
// scanners that colour an editor's text.
package com.ibm.systemz.common.jface.editor.parse;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.rules.RuleBasedScanner;

public abstract class TokenScanner extends RuleBasedScanner {

	protected ITextViewer viewer;

	protected TokenScanner(ITextViewer viewer) {
		this.viewer = viewer;
	}

	public ITextViewer getTextViewer() {
		return viewer;
	}
}
