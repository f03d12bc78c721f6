package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.etools.zos.subsystem.jes.model.IJESStorageEditorInput;
import com.ibm.systemz.spool.editor.jface.Messages;

import org.eclipse.compare.ISharedDocumentAdapter;
import org.eclipse.compare.contentmergeviewer.IDocumentRange;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.compare.structuremergeviewer.StructureCreator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Builds the compare structure of a spool output: a root SpoolNode over the whole document, filled
 * by SpoolComparisonParser from the outline elements of the input's remote JES object.
 */
public class SpoolStructureCreator extends StructureCreator {

	private SpoolDiffViewer viewer;

	/**
	 * The viewer is refreshed when the outline parse that the structure waits for finishes.
	 */
	public void setViewer(SpoolDiffViewer viewer) {
		this.viewer = viewer;
	}

	public String getName() {
		return Messages.SpoolStructureCreator_Spool_STRUCTURE_COMPARE;
	}

	protected IStructureComparator createStructureComparator(Object input, IDocument document,
			ISharedDocumentAdapter adapter, IProgressMonitor monitor) {
		SpoolNode root = new SpoolNode(document);
		IAdaptable remoteObject = input instanceof IJESStorageEditorInput
				? ((IJESStorageEditorInput) input).getRemoteObject() : null;
		SpoolComparisonParser.parse(root, document, monitor, Adapters.adapt(input, IFile.class),
				remoteObject, viewer);
		return root;
	}

	/**
	 * The text of a node is its range of the document.
	 */
	public String getContents(Object node, boolean ignoreWhitespace) {
		if (node instanceof IDocumentRange) {
			Position range = ((IDocumentRange) node).getRange();
			try {
				String text = ((IDocumentRange) node).getDocument().get(range.getOffset(), range.getLength());
				return ignoreWhitespace ? text.trim() : text;
			} catch (BadLocationException e) {
				return null;
			}
		}
		return null;
	}
}
