/*
 * Singleton helper for the spool editor that builds margin painters from the JCL editor's
 * preference store and finds the parse-tree node at the current selection. Margin setup creates
 * three painters: the first takes its position from a preference key, and the other two take the
 * fixed values 15 and 500. Node lookup needs a strategy whose parse controller already holds an
 * AST and a text selection; in every other case it returns null. Opening a copybook file returns
 * null.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.ISourcePositionLocator;
import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.editor.CommonEditorUtilities;
import com.ibm.systemz.common.jface.editor.ToggleableMarginPainter;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;

/**
 * This class functions as a helper class for the spool editor, providing common access methods and configurations
 */
public class SpoolUtilities extends CommonEditorUtilities implements IPreferenceConstants {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static SpoolUtilities instance = new SpoolUtilities();

	public static SpoolUtilities getInstance() {
		return instance;
	}
	
	public Vector<ToggleableMarginPainter> configureMargins(TextViewer viewer, ColorManager colorManager, String projectName) {
			
		// Preferences come from the JCL plugin, so the spool margins follow the JCL editor's
		// settings.
		IPreferenceStore pStore = JclJFacePlugin.getDefault().getPreferenceStore();
		
		// The initial capacity of 3 matches the three painters added below.
		Vector<ToggleableMarginPainter> retval = new Vector<ToggleableMarginPainter>(3);
		
		retval.add(createMarginPainter(viewer, pStore, colorManager, "com.ibm.systemz.jcl.editor.jface.operation.margin", "com.ibm.systemz.jcl.editor.jface.operation.column", projectName));
		retval.add(createMarginPainter(viewer, pStore, colorManager, "com.ibm.systemz.jcl.editor.jface.continuation.margin", 15, projectName));
		retval.add(createMarginPainter(viewer, pStore, colorManager, "com.ibm.systemz.jcl.editor.jface.arear.margin", 500, projectName));
			
		return retval;	
	}

	/**
	 * @return the selected node for the given parse controller and selection in the provided selection provider
	 */
	public Object getSelectedNode(SpoolReconcilingStrategy rs, ISelectionProvider selectionProvider) {
		
		// A null strategy or provider yields null rather than an exception.
		if (rs != null && selectionProvider != null) {
			
			// The cast relies on the strategy's controller being a SpoolParseController, which is
			// what createParseController returns.
			SpoolParseController parseController = (SpoolParseController) rs.getParseController();
			
			if (parseController != null && parseController.getCurrentAst() != null) {
				Object ast = parseController.getCurrentAst();
				ISourcePositionLocator loc = parseController.getNodeLocator();
				
				ISelection selection = selectionProvider.getSelection();
				// A null or non-text selection has no offset to look up, so there is no node.
				if (selection == null || !(selection instanceof ITextSelection))
					return null;
					
				// Only the selection's start offset is used, so a multi-character selection
				// resolves to the node at its first character.
				return loc.findNode(ast, ((ITextSelection) selection).getOffset()); 
			}
		}
		
		return null;
	}
	
	
	@Override
	protected IEditorPart openCopybookFile(IPath resourcePath, IFile sourceFile, IEditorDescriptor dfltEditorDescriptor) {
		return null;
	}
	
}
