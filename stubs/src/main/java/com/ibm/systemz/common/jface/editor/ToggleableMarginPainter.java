// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a margin line at a
// column, shown or hidden (and moved) as its preference keys change.
package com.ibm.systemz.common.jface.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;

public class ToggleableMarginPainter extends MarginPainter implements IPropertyChangeListener {

	private final TextViewer viewer;
	private final IPreferenceStore store;
	private final String enableKey;
	private final String columnKey;
	private boolean shown = false;
	private boolean disposed = false;

	/**
	 * @param enableKey boolean key that shows the margin
	 * @param columnKey int key of the column, or null for the fixed column
	 * @param column the column used when columnKey is null
	 */
	public ToggleableMarginPainter(TextViewer viewer, IPreferenceStore store, String enableKey, String columnKey,
			int column) {
		super(viewer);
		this.viewer = viewer;
		this.store = store;
		this.enableKey = enableKey;
		this.columnKey = columnKey;
		setMarginRulerColumn(columnKey != null ? store.getInt(columnKey) : column);
		if (viewer.getTextWidget() != null) {
			setMarginRulerColor(viewer.getTextWidget().getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		}
		store.addPropertyChangeListener(this);
		setShown(store.getBoolean(enableKey));
	}

	/** Adds the painter to its viewer or removes it. */
	public void setShown(boolean show) {
		if (show == shown || viewer.getTextWidget() == null || viewer.getTextWidget().isDisposed()) {
			return;
		}
		shown = show;
		if (show) {
			((ITextViewerExtension2) viewer).addPainter(this);
		} else {
			((ITextViewerExtension2) viewer).removePainter(this);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (enableKey.equals(event.getProperty())) {
			setShown(store.getBoolean(enableKey));
		} else if (columnKey != null && columnKey.equals(event.getProperty())) {
			setMarginRulerColumn(store.getInt(columnKey));
			if (shown) {
				deactivate(true);
				paint(CONFIGURATION);
			}
		}
	}

	/** No painting once disposed: a compare pane disposes its painters while they are still in the viewer. */
	@Override
	public void paint(int reason) {
		if (!disposed) {
			super.paint(reason);
		}
	}

	/** Not removed from the viewer here: its paint manager calls this while it goes through its painters. */
	@Override
	public void dispose() {
		store.removePropertyChangeListener(this);
		if (!disposed) {
			deactivate(false);
		}
		disposed = true;
		shown = false;
		super.dispose();
	}
}
