// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): double-click selects
// the word at the caret; which special characters count as word parts is configurable.
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

public class DoubleClickStrategy implements ITextDoubleClickStrategy {

	private boolean hyphenInWords;
	private boolean periodInWords;
	private boolean nationalCharsInWords;
	private boolean ampersandInWords;

	/**
	 * @param hyphenInWords '-' is part of a word
	 * @param periodInWords '.' is part of a word (data set names)
	 * @param nationalCharsInWords '$', '#', '@' are part of a word
	 * @param ampersandInWords '&' is part of a word (symbolic parameters)
	 */
	public DoubleClickStrategy(boolean hyphenInWords, boolean periodInWords, boolean nationalCharsInWords,
			boolean ampersandInWords) {
		this.hyphenInWords = hyphenInWords;
		this.periodInWords = periodInWords;
		this.nationalCharsInWords = nationalCharsInWords;
		this.ampersandInWords = ampersandInWords;
	}

	protected boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || (hyphenInWords && c == '-') || (periodInWords && c == '.')
				|| (nationalCharsInWords && (c == '$' || c == '#' || c == '@')) || (ampersandInWords && c == '&');
	}

	public void doubleClicked(ITextViewer viewer) {
		IDocument doc = viewer.getDocument();
		int offset = viewer.getSelectedRange().x;
		if (doc == null || offset < 0) {
			return;
		}
		try {
			IRegion line = doc.getLineInformationOfOffset(offset);
			int lineEnd = line.getOffset() + line.getLength();
			int start = offset;
			while (start > line.getOffset() && isWordPart(doc.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			while (end < lineEnd && isWordPart(doc.getChar(end))) {
				end++;
			}
			if (end > start) {
				viewer.setSelectedRange(start, end - start);
			}
		} catch (BadLocationException e) {
			// nothing to select
		}
	}

	public void dispose() {
	}
}
