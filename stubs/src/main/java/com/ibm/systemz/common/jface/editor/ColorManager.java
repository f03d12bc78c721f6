// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the colour manager
// that shares SWT colours between the tokens of an editor and disposes them with the editor.
package com.ibm.systemz.common.jface.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorManager {

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	/** @return one shared colour per RGB value, or null for a null RGB (the widget's default) */
	public synchronized Color getColor(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		Color color = colors.get(rgb);
		if (color == null || color.isDisposed()) {
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			color = new Color(display, rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public synchronized void dispose() {
		for (Color c : colors.values()) {
			c.dispose();
		}
		colors.clear();
	}
}
