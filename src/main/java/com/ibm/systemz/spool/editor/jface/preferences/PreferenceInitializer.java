package com.ibm.systemz.spool.editor.jface.preferences;

import com.ibm.systemz.spool.editor.jface.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the default preference values of the spool editor.
 */

public class PreferenceInitializer extends AbstractPreferenceInitializer
		implements IPreferenceConstants {

	/**
	 * Creates an instance of this class.
	 */
	public PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		IPreferenceStore store= Activator.getDefault().getPreferenceStore();
        
        // DEFAULT VALUES BELOW
        
		// For auto-refresh toggle
		store.setDefault(P_REFRESH_TOGGLE, P_REFRESH_TOGGLE_DEFAULT);
	
		// For auto-refresh interval, overridable by a system property
		int refreshInterval = P_REFRESH_INTERVAL_DEFAULT;
		// A non-empty default.spool.refresh.interval system property, given in seconds, replaces
		// the built-in 300.
		String prop = System.getProperty("default.spool.refresh.interval"); //$NON-NLS-1$
		if (null != prop && prop.length() > 0) {
			// A non-numeric value throws NumberFormatException. The interval and style defaults
			// are then never set.
			refreshInterval = Integer.parseInt(prop);
		}
	
		store.setDefault(P_REFRESH_INTERVAL, refreshInterval);
		
		// Default styles
		SpoolSyntaxColoringStyles.getInstance().initDefaults(store);
	}

}
