// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): finds the z/OS
// message id or the UNIX path around an offset of a viewer's text.
package com.ibm.systemz.common.jface.editor.util;

import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

public class HyperlinkUtil {

	/**
	 * A message id: a $-prefix (JES2, $HASP373) with 3-5 digits and an optional severity letter, or
	 * 2-5 letters (or @#$), 3-5 digits and a severity letter (IEF142I, IEFA111I, ICH70001I).
	 */
	private static final Pattern MESSAGE_ID = Pattern
			.compile("\\$[A-Z@#$]{2,5}\\d{3,5}[A-Z]?|[A-Z@#$]{2,5}\\d{3,5}[A-Z]"); //$NON-NLS-1$

	private HyperlinkUtil() {
	}

	private static boolean isMessageIdChar(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '$' || c == '#' || c == '@';
	}

	private static boolean isPathChar(char c) {
		return Character.isLetterOrDigit(c) || "/._-~+@#$%".indexOf(c) >= 0; //$NON-NLS-1$
	}

	/** @return the region of the message id at the region's offset, or null */
	public static IRegion detectMessageID(ITextViewer textViewer, IRegion region) throws BadLocationException {
		IRegion word = wordAt(textViewer.getDocument(), region.getOffset(), true);
		if (word == null) {
			return null;
		}
		String text = textViewer.getDocument().get(word.getOffset(), word.getLength());
		return MESSAGE_ID.matcher(text).matches() ? word : null;
	}

	/**
	 * @return the region of the absolute UNIX path at the region's offset (a '/' followed by a
	 *         name, not a JCL "//" or a "/*" delimiter), or null
	 */
	public static IRegion detectUNIXPath(ITextViewer textViewer, IRegion region) throws BadLocationException {
		IDocument doc = textViewer.getDocument();
		IRegion word = wordAt(doc, region.getOffset(), false);
		if (word == null) {
			return null;
		}
		String text = doc.get(word.getOffset(), word.getLength());
		int slash = text.indexOf('/');
		if (slash < 0) {
			return null;
		}
		// a path starts at its first '/'; text before it (e.g. a key like PATH=) is not part of it
		int start = word.getOffset() + slash;
		String path = text.substring(slash);
		if (slash > 0 && Character.isLetterOrDigit(text.charAt(slash - 1))) {
			return null; // a/b: not an absolute path
		}
		if (path.length() < 2 || path.startsWith("//") || !Character.isLetterOrDigit(path.charAt(1)) //$NON-NLS-1$
				&& "._-~$#@".indexOf(path.charAt(1)) < 0) { //$NON-NLS-1$
			return null;
		}
		while (path.endsWith(".")) { //$NON-NLS-1$
			path = path.substring(0, path.length() - 1); // the end of a sentence
		}
		if (region.getOffset() < start || region.getOffset() > start + path.length()) {
			return null;
		}
		return new Region(start, path.length());
	}

	/** The run of message-id characters (or path characters) on the line around offset. */
	private static IRegion wordAt(IDocument doc, int offset, boolean messageId) throws BadLocationException {
		if (doc == null || offset < 0 || offset > doc.getLength()) {
			return null;
		}
		IRegion line = doc.getLineInformationOfOffset(offset);
		int lineEnd = line.getOffset() + line.getLength();
		int start = offset;
		while (start > line.getOffset() && accepts(doc.getChar(start - 1), messageId)) {
			start--;
		}
		int end = offset;
		while (end < lineEnd && accepts(doc.getChar(end), messageId)) {
			end++;
		}
		return end > start ? new Region(start, end - start) : null;
	}

	private static boolean accepts(char c, boolean messageId) {
		return messageId ? isMessageIdChar(c) : isPathChar(c);
	}
}
