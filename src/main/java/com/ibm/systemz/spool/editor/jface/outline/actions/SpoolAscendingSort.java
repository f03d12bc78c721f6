package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.outline.Images;

import java.util.ResourceBundle;

/**
 * Toolbar check box that sorts the spool outline by label.
 */
public class SpoolAscendingSort extends SpoolOutlineSortAction {

	public SpoolAscendingSort() {
		super(new SpoolOutlineElementSorter());
		ResourceBundle bundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$
		setText(bundle.getString("Outline.Sort.label")); //$NON-NLS-1$
		setToolTipText(bundle.getString("Outline.Sort.tooltip")); //$NON-NLS-1$
		setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor(Images.IMG_ACTION_SORT_ASCENDING));
	}

	/**
	 * @return the sorter that the action installs when checked
	 */
	public SpoolOutlineElementSorter getSorter() {
		return sorter;
	}
}
