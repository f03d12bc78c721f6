// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): keeps the sequence
// number field of fixed-format lines (the columns after the right code margin) in place while typing.
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class SequenceNumberAutoEditStrategy implements IAutoEditStrategy {

	/** Ending of the boolean preference (after the plug-in prefix) that turns the strategy on. */
	public static final String PRESERVE_KEY_SUFFIX = ".sequence.numbers.preserve"; //$NON-NLS-1$

	private boolean enabled = true;
	private int leftCodeMargin = 0;
	private int leftCopyMargin = 0;
	private int rightCodeMargin = 71; // 0-based column after which the sequence number field starts

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Reads prefix + ".sequence.numbers.preserve" when the store has it. */
	public void configurePreferences(IPreferenceStore store, String prefix) {
		String key = prefix + PRESERVE_KEY_SUFFIX;
		if (store != null && store.contains(key)) {
			setEnabled(store.getBoolean(key));
		}
	}

	public void setLeftCodeMargin(int column) {
		leftCodeMargin = column;
	}

	public void setLeftCopyMargin(int column) {
		leftCopyMargin = column;
	}

	public void setRightCodeMargin(int column) {
		rightCodeMargin = column;
	}

	/**
	 * A one-line edit inside the code area of a line that reaches the sequence number field takes or
	 * gives back blanks just before the right code margin, so the field stays at its column.
	 */
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (!enabled || command.text == null || command.text.indexOf('\n') >= 0 || command.text.indexOf('\r') >= 0) {
			return;
		}
		try {
			IRegion line = document.getLineInformationOfOffset(command.offset);
			int column = command.offset - line.getOffset();
			if (column < leftCodeMargin || column + command.length > rightCodeMargin
					|| line.getLength() <= rightCodeMargin
					|| document.getLineOfOffset(command.offset + command.length) != document.getLineOfOffset(command.offset)) {
				return;
			}
			String text = document.get(line.getOffset(), line.getLength());
			int growth = command.text.length() - command.length;
			String code = text.substring(column + command.length, rightCodeMargin);
			if (growth > 0) {
				int blanks = code.length() - code.stripTrailing().length();
				if (blanks < growth) {
					return; // no room: an ordinary insert
				}
				code = code.substring(0, code.length() - growth);
			} else if (growth < 0) {
				code = code + " ".repeat(-growth); //$NON-NLS-1$
			} else {
				return;
			}
			command.length = rightCodeMargin - column;
			command.text = command.text + code;
			command.caretOffset = command.offset + command.text.length() - code.length();
			command.shiftsCaret = false;
		} catch (BadLocationException e) {
			// leave the command as it is
		}
	}
}
