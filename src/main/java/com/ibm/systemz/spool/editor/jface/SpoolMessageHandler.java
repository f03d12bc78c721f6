package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.LPGErrorCodes;
import com.ibm.systemz.common.jface.editor.parse.DelegateMessageHandler;
import com.ibm.systemz.common.jface.quickfix.QuickFixableAnnotation;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.spool.editor.core.Trace;
import com.ibm.systemz.spool.editor.core.parser.SpoolParseUtilities;

import java.text.MessageFormat;

import lpg.runtime.ParseErrorCodes;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Translates messages from the parser and places error annotations into the specified text editor
 */
public class SpoolMessageHandler extends DelegateMessageHandler {

	/**
	 * For debugging purposes
	 */
	public boolean DEBUG = true;

	/**
	 * Constructor
	 * @param textEditor		Text editor to place the annotations
	 */
	public SpoolMessageHandler(ITextEditor textEditor) {
		super(textEditor);
	}

	/**
	 * Handles the message using the default annotation type.
	 */
	public void handleMessage(int error_code, int[] left_token_loc,
			int[] right_token_loc, String token_error_msg, String[] non_terminal_name_list) {

		handleMessage(error_code, left_token_loc, right_token_loc, token_error_msg, non_terminal_name_list,null);
	}
	
	/**
	 * Reads the maximum number of problems from the JCL preferences.
	 */
	public int getMaximumNumberOfProblemsSupported() {
		// Shares the JCL plugin's preference; getInt yields 0 when the key is unset.
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		return store.getInt("JCL_ParserMaxWarnings");		
	}

	/**
	 * Places an annotation for the message; a null annotation type means a warning.
	 */
	public void handleMessage(int error_code, int[] left_token_loc,
			int[] right_token_loc, String token_error_msg, String[] non_terminal_name_list, String sevirity) {

		// A null severity falls back to the workbench warning annotation type.
		if (sevirity == null)
			sevirity = "org.eclipse.ui.workbench.texteditor.warning";

		// Layout of left_token_loc: [0] offset, [1] length, [2] start line, [3] start column, [4]
		// end line, [5] end column. right_token_loc is not read.
		int startOffset = left_token_loc[0];
		int length = left_token_loc[1];
		int startLine = left_token_loc[2];
		int endLine = left_token_loc[4];
		int startCol = left_token_loc[3];
		int endCol = left_token_loc[5];
		
		Trace.fine(this, "JclMessageHandler.handleMessage(" + error_code + ", ofs=" + startOffset + ", len=" + length + ", start=" + startLine + ":" + startCol + ", end=" + endLine + ":" + endCol + "," + ((non_terminal_name_list != null) ? non_terminal_name_list[0] : "null") + "," + sevirity);

		String replaceString = null;
		// SUBSTITUTION_CODE becomes KEYWORD_EXPECTED_CODE when a keyword exists for the rule name
		// (quotes stripped), so both take the quick-fix path below. Otherwise it stays
		// SUBSTITUTION_CODE and gets the generic message.
		if (error_code == LPGErrorCodes.KEYWORD_EXPECTED_CODE) {
			replaceString = non_terminal_name_list[0];
		} else if (error_code == ParseErrorCodes.SUBSTITUTION_CODE) {
			String ruleName = non_terminal_name_list[0].replace("\"", "");
			replaceString = SpoolParseUtilities.getKeywordForRuleName(ruleName);
			if (replaceString != null) {
				error_code = LPGErrorCodes.KEYWORD_EXPECTED_CODE;
			}
		}
		if (error_code == LPGErrorCodes.KEYWORD_EXPECTED_CODE && replaceString != null) {

			String message = MessageFormat.format(LPGErrorCodes.errorMsgText[error_code], new Object[] { "\"" + replaceString + "\"" });
			Position position = new Position(startOffset, length);
			QuickFixableAnnotation annotation = new QuickFixableAnnotation(error_code, replaceString, message, sevirity);
			// Quick fixes are offered only while the editor is editable.
			annotation.setQuickFixable(this.editor.isEditable());

			addAnnotation(annotation, position);

		} else if (error_code == LPGErrorCodes.CAPITALIZATION_CODE) {
			// For this code the list holds the message, the replacement and an optional
			// capitalization preference, in that order.
			String message = non_terminal_name_list[0];
			replaceString = non_terminal_name_list[1];
			Position position = new Position(startOffset, length);
			QuickFixableAnnotation annotation = new QuickFixableAnnotation(error_code, replaceString, message, sevirity);
			if( non_terminal_name_list.length > 2) {
				annotation.setCapitalizationPreference(non_terminal_name_list[2]);
			}
			annotation.setQuickFixable(this.editor.isEditable());
			addAnnotation(annotation, position);
		} else if (error_code == LPGErrorCodes.NOT_VALID_HERE_CODE) {
			Position position = new Position(startOffset, length);
			QuickFixableAnnotation annotation = new QuickFixableAnnotation(error_code, 
					MessageFormat.format(LPGErrorCodes.errorMsgText[error_code], non_terminal_name_list),sevirity);
			addAnnotation(annotation, position);		
		} else {
			String message = MessageFormat.format(LPGErrorCodes.errorMsgText[error_code], non_terminal_name_list);
			// DEBUG starts true, so generic messages also go to standard output.
			if (DEBUG) {
				System.out.println(message);
			}
			// The end offset is inclusive: offset 40 with length 5 gives 44.
			handleSimpleMessage(message, startOffset, startOffset + length - 1,
					startCol, endCol, startLine, endLine, sevirity);
		}
	}
}
