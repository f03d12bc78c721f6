/*
 * Checks the plug-in's default preferences: auto-refresh off, a 300-second interval and the
 * default colours of five spool styles, each read back under its ".rgb" key. A second test shows
 * that the interval default is taken from the system property default.spool.refresh.interval. A
 * non-numeric value there makes the initializer throw NumberFormatException, and the interval
 * default keeps its earlier value. The test then restores the property and reruns the initializer,
 * so later tests see the usual defaults.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.spool.editor.jface.preferences.PreferenceInitializer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.junit.Test;

/**
 * The plug-in's preference defaults as the IDE's preference initializer sets them.
 */
public class PreferenceDefaultsTest implements IPreferenceConstants {

	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

	@Test
	public void defaultsAreInPlaceAfterStart() {
		assertFalse(store.getDefaultBoolean(P_REFRESH_TOGGLE));
		assertEquals(300, store.getDefaultInt(P_REFRESH_INTERVAL));
		// A style's colour default is stored under the style key with ".rgb" appended.
		assertEquals(P_STYLE_SPOOL_HEADER_DEFAULT, PreferenceConverter.getDefaultColor(store, P_STYLE_SPOOL_HEADER + ".rgb"));
		assertEquals(P_STYLE_SPOOL_SUBHEADER_DEFAULT, PreferenceConverter.getDefaultColor(store, P_STYLE_SPOOL_SUBHEADER + ".rgb"));
		assertEquals(P_STYLE_MESSAGE_ID_DEFAULT, PreferenceConverter.getDefaultColor(store, P_STYLE_MESSAGE_ID + ".rgb"));
		assertEquals(P_STYLE_MESSAGE_TEXT_DEFAULT, PreferenceConverter.getDefaultColor(store, P_STYLE_MESSAGE_TEXT + ".rgb"));
		assertEquals(P_STYLE_DATASET_MESSAGE_TEXT_DEFAULT, PreferenceConverter.getDefaultColor(store, P_STYLE_DATASET_MESSAGE_TEXT + ".rgb"));
	}

	@Test
	public void intervalComesFromTheSystemPropertyAndANonNumericOneFails() {
		String old = System.getProperty("default.spool.refresh.interval");
		try {
			System.setProperty("default.spool.refresh.interval", "45");
			new PreferenceInitializer().initializeDefaultPreferences();
			assertEquals(45, store.getDefaultInt(P_REFRESH_INTERVAL));

			System.setProperty("default.spool.refresh.interval", "5 min");
			try {
				new PreferenceInitializer().initializeDefaultPreferences();
				// Reached only when the initializer accepts "5 min", which this test treats as a
				// failure.
				fail("a non-numeric interval must fail");
			} catch (NumberFormatException expected) {
				// the interval and style defaults are left as they were
			}
			// The 45 set by the first run survives the failed second run.
			assertEquals(45, store.getDefaultInt(P_REFRESH_INTERVAL));
		} finally {
			if (old == null) {
				System.clearProperty("default.spool.refresh.interval");
			} else {
				System.setProperty("default.spool.refresh.interval", old);
			}
			// Runs again with the restored property so the store holds the normal defaults for the
			// other tests.
			new PreferenceInitializer().initializeDefaultPreferences();
		}
	}
}
