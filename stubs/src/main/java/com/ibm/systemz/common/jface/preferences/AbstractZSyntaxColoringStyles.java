// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a set of colour
// styles whose defaults go into a preference store.
package com.ibm.systemz.common.jface.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class AbstractZSyntaxColoringStyles {

	public abstract ZSyntaxColoringStyle[] getSyntaxColoringStyles();

	/** Sets the colour, bold, italic, underline and strikethrough defaults of every style. */
	public void initDefaults(IPreferenceStore store) {
		for (ZSyntaxColoringStyle style : getSyntaxColoringStyles()) {
			style.initDefaults(store);
		}
	}
}
