// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the compare editor input
// of "Compare With Each Other" on two jobs (or two spool data sets) of the JES view. Its elements are the
// spool editor inputs, which are compare elements of type "spool".
package com.ibm.etools.zos.subsystem.jes;

import com.ibm.etools.zos.subsystem.jes.model.JESStorageEditorInput;
import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;

public class JESCompareInput extends CompareEditorInput {

	private final JESStorageEditorInput left;
	private final JESStorageEditorInput right;

	/** @param left a JESJob or JESJobDataset, and right another one */
	public JESCompareInput(Object left, Object right) {
		super(new CompareConfiguration());
		this.left = (JESStorageEditorInput) JobEditorUtils.getEditorInput(left);
		this.right = (JESStorageEditorInput) JobEditorUtils.getEditorInput(right);
		CompareConfiguration cc = getCompareConfiguration();
		cc.setLeftLabel(this.left.getToolTipText());
		cc.setRightLabel(this.right.getToolTipText());
		cc.setLeftEditable(false);
		cc.setRightEditable(false);
		setTitle("Compare " + this.left.getName() + " and " + this.right.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public JESStorageEditorInput getLeft() {
		return left;
	}

	public JESStorageEditorInput getRight() {
		return right;
	}

	/** @return a DiffNode over the two elements, or null when their texts are equal */
	protected Object prepareInput(IProgressMonitor monitor) {
		return new Differencer().findDifferences(false, monitor, null, null, left, right);
	}
}
