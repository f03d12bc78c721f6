// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): one colour style, its
// preference keys (plug-in id + "." + style id, then ".rgb", ".bold", ".italic", ".underline",
// ".strikethrough") and its defaults.
package com.ibm.systemz.common.jface.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Holds one style's defaults: black unless another colour is set, bold, italic and underline
 * flags, and strikethrough always off. Its keys are built from the plug-in id and the style id,
 * and initDefaults writes those five defaults into the store.
 */
public class ZSyntaxColoringStyle {

	private final String styleId;
	private final String displayName;
	private final String pluginId;
	private RGB defaultColor = new RGB(0, 0, 0);
	private boolean defaultBold;
	private boolean defaultItalic;
	private boolean defaultUnderline;
	private final boolean defaultStrikethrough = false;

	public ZSyntaxColoringStyle(String styleId, String displayName, String pluginId) {
		this.styleId = styleId;
		this.displayName = displayName;
		this.pluginId = pluginId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getQualifiedPreferenceKey() {
		return pluginId + "." + styleId; //$NON-NLS-1$
	}

	public String getColorPreferenceKey() {
		return getQualifiedPreferenceKey() + ".rgb"; //$NON-NLS-1$
	}

	public String getBoldPreferenceKey() {
		return getQualifiedPreferenceKey() + ".bold"; //$NON-NLS-1$
	}

	public String getItalicPreferenceKey() {
		return getQualifiedPreferenceKey() + ".italic"; //$NON-NLS-1$
	}

	public String getUnderlinePreferenceKey() {
		return getQualifiedPreferenceKey() + ".underline"; //$NON-NLS-1$
	}

	public String getStrikethroughPreferenceKey() {
		return getQualifiedPreferenceKey() + ".strikethrough"; //$NON-NLS-1$
	}

	public void setDefaultDefaultTextColor(RGB rgb) {
		defaultColor = rgb;
	}

	public void setDefaultBold(boolean bold) {
		defaultBold = bold;
	}

	public void setDefaultItalic(boolean italic) {
		defaultItalic = italic;
	}

	public void setDefaultUnderline(boolean underline) {
		defaultUnderline = underline;
	}

	/** Sets the store's defaults for this style's five keys. */
	public void initDefaults(IPreferenceStore store) {
		PreferenceConverter.setDefault(store, getColorPreferenceKey(), defaultColor);
		store.setDefault(getBoldPreferenceKey(), defaultBold);
		store.setDefault(getItalicPreferenceKey(), defaultItalic);
		store.setDefault(getUnderlinePreferenceKey(), defaultUnderline);
		store.setDefault(getStrikethroughPreferenceKey(), defaultStrikethrough);
	}
}
