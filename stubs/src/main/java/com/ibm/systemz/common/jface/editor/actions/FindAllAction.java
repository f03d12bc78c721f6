// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): lists the lines of the
// editor's document that hold the selected text (or the word at the caret); choosing one selects that
// occurrence in the editor.
package com.ibm.systemz.common.jface.editor.actions;

import com.ibm.systemz.common.jface.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.texteditor.ITextEditor;

public class FindAllAction extends AbstractCommonEditorAction {

	public FindAllAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	/** The first occurrence of text on each line that holds it, in line order. */
	public static List<IRegion> findMatches(IDocument document, String text) {
		List<IRegion> matches = new ArrayList<IRegion>();
		if (document == null || text == null || text.isEmpty()) {
			return matches;
		}
		String all = document.get();
		int from = 0;
		int lastLine = -1;
		try {
			for (int at = all.indexOf(text, from); at >= 0; at = all.indexOf(text, from)) {
				int line = document.getLineOfOffset(at);
				if (line != lastLine) {
					matches.add(new Region(at, text.length()));
					lastLine = line;
				}
				from = at + Math.max(1, text.length());
			}
		} catch (BadLocationException e) {
			// the text changed underneath: keep what was found
		}
		return matches;
	}

	/** The selected text; for an empty selection, the word (letters, digits, $#@._-) at the caret. */
	public static String getSearchText(IDocument document, ITextSelection selection) {
		if (selection == null || document == null) {
			return null;
		}
		if (selection.getLength() > 0) {
			return selection.getText();
		}
		int start = selection.getOffset();
		int end = start;
		try {
			while (start > 0 && isWordChar(document.getChar(start - 1))) {
				start--;
			}
			while (end < document.getLength() && isWordChar(document.getChar(end))) {
				end++;
			}
			return end > start ? document.get(start, end - start) : null;
		} catch (BadLocationException e) {
			return null;
		}
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || "$#@._-".indexOf(c) >= 0; //$NON-NLS-1$
	}

	public void run() {
		ITextEditor editor = getEditor();
		if (editor == null || editor.getDocumentProvider() == null) {
			return;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		ITextSelection selection = editor.getSelectionProvider().getSelection() instanceof ITextSelection
				? (ITextSelection) editor.getSelectionProvider().getSelection() : null;
		String text = getSearchText(document, selection);
		if (text == null || text.isEmpty()) {
			setStatusLineErrorMessage(Messages.FindAll_NothingSelected);
			return;
		}
		List<IRegion> matches = findMatches(document, text);
		if (matches.isEmpty()) {
			setStatusLineErrorMessage(NLS.bind(Messages.FindAll_NotFound, text));
			return;
		}
		ListDialog dialog = new ListDialog(editor.getSite().getShell());
		dialog.setTitle(Messages.FindAll_Title);
		dialog.setMessage(NLS.bind(Messages.FindAll_Message, text, Integer.valueOf(matches.size())));
		dialog.setContentProvider(ArrayContentProvider.getInstance());
		dialog.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				IRegion match = (IRegion) element;
				try {
					int line = document.getLineOfOffset(match.getOffset());
					IRegion info = document.getLineInformation(line);
					return (line + 1) + ": " + document.get(info.getOffset(), info.getLength()).strip(); //$NON-NLS-1$
				} catch (BadLocationException e) {
					return String.valueOf(match.getOffset());
				}
			}
		});
		dialog.setInput(matches);
		dialog.setWidthInChars(100);
		if (dialog.open() == Window.OK && dialog.getResult() != null && dialog.getResult().length > 0) {
			IRegion match = (IRegion) dialog.getResult()[0];
			editor.selectAndReveal(match.getOffset(), match.getLength());
		}
	}
}
