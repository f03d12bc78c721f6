package com.ibm.systemz.spool.editor.jface.outline.actions;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.outline.ISpoolOutlineConstants;
import com.ibm.systemz.spool.editor.jface.outline.Images;
import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * View menu action of the spool outline: asks which kinds of element to hide and filters them out.
 * It stays a push button; it is checked while any kind is hidden.
 */
public class SpoolCustomFilter extends SpoolOutlineFilterAction implements ISpoolOutlineConstants {

	/** The kinds of element that can be hidden, in the order the dialog lists them. */
	private static final Integer[] KINDS = { TYPE_STATISTICS, TYPE_MESSAGE_INFO, TYPE_MESSAGE_WARNING,
			TYPE_MESSAGE_ERROR, TYPE_JOB, TYPE_EXEC, TYPE_DD, TYPE_PROC };

	private final List<Integer> hiddenTypes = new ArrayList<Integer>();

	private final ResourceBundle bundle = ResourceBundle.getBundle("plugin"); //$NON-NLS-1$

	public SpoolCustomFilter() {
		super();
		overrideStyle = true;
		setFilter(new SpoolOutlineElementFilter() {
			public boolean select(SpoolElement element) {
				return !hiddenTypes.contains(element.getStatementType());
			}
		});
		setText(bundle.getString("Outline.Filter.label")); //$NON-NLS-1$
		setToolTipText(bundle.getString("Outline.Filter.tooltip")); //$NON-NLS-1$
		setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor(Images.IMG_ACTION_CUSTOM_FILTER));
	}

	/**
	 * Asks which kinds of element to hide, then applies the choice.
	 */
	public void runWithEvent(Event event) {
		ListSelectionDialog dialog = ListSelectionDialog.of(KINDS)
				.contentProvider(ArrayContentProvider.getInstance())
				.labelProvider(new LabelProvider() {
					public String getText(Object kind) {
						return bundle.getString("Outline.Filter.type." + kind); //$NON-NLS-1$
					}
				})
				.title(getText())
				.message(bundle.getString("Outline.Filter.message")) //$NON-NLS-1$
				.preselect(hiddenTypes.toArray())
				.create(viewer.getControl().getShell());
		if (dialog.open() == Window.OK) {
			hideTypes(dialog.getResult());
		}
	}

	/**
	 * Hides the given kinds of element (Integer statement types) and shows all others.
	 */
	public void hideTypes(Object[] kinds) {
		hiddenTypes.clear();
		for (Object kind : kinds) {
			hiddenTypes.add((Integer) kind);
		}
		setChecked(!hiddenTypes.isEmpty());
		// With nothing hidden the filter is removed, otherwise it is (re)applied.
		viewer.removeFilter(filter);
		super.runWithEvent(null);
	}
}
