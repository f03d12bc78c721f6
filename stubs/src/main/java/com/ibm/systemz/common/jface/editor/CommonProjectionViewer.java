// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the projection
// (folding) source viewer of the base editor, with tab stops at preference-defined columns.
package com.ibm.systemz.common.jface.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;

public class CommonProjectionViewer extends ProjectionViewer {

	private IPreferenceStore tabStore;
	private String tabKey;
	private int[] tabStops = new int[0];
	private IPropertyChangeListener tabListener;
	private VerifyKeyListener tabKeyListener;

	public CommonProjectionViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, verticalRuler, overviewRuler, showsAnnotationOverview, styles);
	}

	/**
	 * The Tab key moves to the next of the 1-based columns listed under key in store (inserting blanks
	 * when the viewer is editable, moving the caret otherwise). The list follows changes to the store.
	 */
	public void setCustomTabStops(IPreferenceStore store, String key) {
		if (tabStore != null && tabListener != null) {
			tabStore.removePropertyChangeListener(tabListener);
		}
		tabStore = store;
		tabKey = key;
		tabStops = parseTabStops(store.getString(key));
		tabListener = event -> {
			if (tabKey.equals(event.getProperty())) {
				tabStops = parseTabStops(tabStore.getString(tabKey));
			}
		};
		store.addPropertyChangeListener(tabListener);
		if (tabKeyListener == null && getTextWidget() != null) {
			tabKeyListener = this::handleTabKey;
			prependVerifyKeyListener(tabKeyListener);
		}
	}

	static int[] parseTabStops(String value) {
		List<Integer> stops = new ArrayList<Integer>();
		if (value != null) {
			for (String part : value.split("[^0-9]+")) { //$NON-NLS-1$
				if (!part.isEmpty()) {
					stops.add(Integer.valueOf(part));
				}
			}
		}
		int[] result = new int[stops.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = stops.get(i);
		}
		return result;
	}

	private void handleTabKey(VerifyEvent event) {
		if (event.character != SWT.TAB || (event.stateMask & SWT.MODIFIER_MASK) != 0 || tabStops.length == 0
				|| getDocument() == null) {
			return;
		}
		IDocument doc = getDocument();
		int offset = widgetOffset2ModelOffset(getTextWidget().getCaretOffset());
		try {
			IRegion line = doc.getLineInformationOfOffset(offset);
			int column = offset - line.getOffset() + 1; // 1-based
			int target = -1;
			for (int stop : tabStops) {
				if (stop > column) {
					target = stop;
					break;
				}
			}
			if (target < 0) {
				return; // past the last stop: the normal Tab
			}
			event.doit = false;
			int distance = target - column;
			if (isEditable()) {
				doc.replace(offset, 0, " ".repeat(distance)); //$NON-NLS-1$
				setSelectedRange(offset + distance, 0);
			} else {
				setSelectedRange(Math.min(offset + distance, line.getOffset() + line.getLength()), 0);
			}
		} catch (BadLocationException e) {
			// caret outside the document: leave the key alone
		}
	}

	@Override
	protected void handleDispose() {
		if (tabStore != null && tabListener != null) {
			tabStore.removePropertyChangeListener(tabListener);
		}
		super.handleDispose();
	}
}
