// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): the eleven JCL colour
// styles and their defaults.
package com.ibm.systemz.jcl.editor.jface.preferences;

import com.ibm.systemz.common.jface.preferences.AbstractZSyntaxColoringStyles;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;

import org.eclipse.swt.graphics.RGB;

/**
 * Builds the eleven JCL styles once, on the first call, from the STYLES rows under the JCL plug-in
 * id. Each row must give id, display name, RGB, bold and italic in that order, or the casts throw.
 */
public class JCLSyntaxColoringStyles extends AbstractZSyntaxColoringStyles {

	private static JCLSyntaxColoringStyles instance;

	/** id, display name, default colour, bold, italic. */
	private static final Object[][] STYLES = {
			{ "style.comment", "Comments", new RGB(63, 127, 95), false, true }, //$NON-NLS-1$
			{ "style.operationfield", "Operation fields", new RGB(127, 0, 85), true, false }, //$NON-NLS-1$
			{ "style.quotedstring", "Quoted strings", new RGB(42, 0, 255), false, false }, //$NON-NLS-1$
			{ "style.controlstatement", "Control statements", new RGB(128, 0, 128), true, false }, //$NON-NLS-1$
			{ "style.commandstatement", "Command statements", new RGB(0, 128, 128), true, false }, //$NON-NLS-1$
			{ "style.jclstatementprefix", "Statement prefixes", new RGB(128, 128, 128), false, false }, //$NON-NLS-1$
			{ "style.sequencenumber", "Sequence numbers", new RGB(150, 150, 150), false, false }, //$NON-NLS-1$
			{ "style.instream", "In-stream data", new RGB(120, 80, 40), false, false }, //$NON-NLS-1$
			{ "style.delimiter", "Delimiters", new RGB(200, 0, 0), true, false }, //$NON-NLS-1$
			{ "style.separator", "Separators", new RGB(0, 0, 0), false, false }, //$NON-NLS-1$
			{ "style.keyword", "Keywords", new RGB(0, 0, 192), false, false } }; //$NON-NLS-1$

	private ZSyntaxColoringStyle[] styles;

	public static synchronized JCLSyntaxColoringStyles getInstance() {
		if (instance == null) {
			instance = new JCLSyntaxColoringStyles();
		}
		return instance;
	}

	public synchronized ZSyntaxColoringStyle[] getSyntaxColoringStyles() {
		if (styles == null) {
			styles = new ZSyntaxColoringStyle[STYLES.length];
			for (int i = 0; i < STYLES.length; i++) {
				styles[i] = new ZSyntaxColoringStyle((String) STYLES[i][0], (String) STYLES[i][1],
						IPreferenceConstants.JCL_PLUGIN_ID);
				styles[i].setDefaultDefaultTextColor((RGB) STYLES[i][2]);
				styles[i].setDefaultBold((Boolean) STYLES[i][3]);
				styles[i].setDefaultItalic((Boolean) STYLES[i][4]);
			}
		}
		return styles;
	}
}
