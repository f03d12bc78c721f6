// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): its editor helpers; the
// JCL margins (operation column from the store, continuation column 16, the end of the statement
// text after column 72), each shown while its key in the JCL store is on.
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonEditorUtilities;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextViewer;

public class JclUtilities extends CommonEditorUtilities implements IPreferenceConstants {

	/** 0-based columns: continuation text starts in column 16, sequence numbers in column 73. */
	private static final int CONTINUATION_COLUMN = 15;
	private static final int AREA_R_COLUMN = 72;

	private static final JclUtilities instance = new JclUtilities();

	public static JclUtilities getInstance() {
		return instance;
	}

	public Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer, ColorManager colorManager,
			String projectName) {
		IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
		Vector<ToggleableMarginPainter> painters = new Vector<ToggleableMarginPainter>(3);
		painters.add(createMarginPainter(viewer, store, colorManager, P_OPERATION_MARGIN, P_OPERATION_COLUMN,
				projectName));
		painters.add(createMarginPainter(viewer, store, colorManager, P_CONTINUATION_MARGIN, CONTINUATION_COLUMN,
				projectName));
		painters.add(createMarginPainter(viewer, store, colorManager, P_AREAR_MARGIN, AREA_R_COLUMN, projectName));
		return painters;
	}
}
