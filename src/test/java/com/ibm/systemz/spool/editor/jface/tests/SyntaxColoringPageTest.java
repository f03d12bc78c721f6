/*
 * Tests the spool syntax colouring in three places: the token scanner's preview attributes, an
 * open spool editor reacting to changes in the spool preference store, and the preference page's
 * preview reading colours from the JCL plugin's store. The tests that change a preference reset it
 * to its default in a finally block, so later tests see default colours.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static com.ibm.systemz.spool.editor.jface.tests.SpoolColouringTest.colourAt;
import static com.ibm.systemz.spool.editor.jface.tests.SpoolColouringTest.styleAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.SpoolSourceViewerConfiguration;
import com.ibm.systemz.spool.editor.jface.SpoolTokenScanner;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.spool.editor.jface.preferences.SpoolSyntaxColoringPreference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The spool syntax colouring page's preview, and open editors following the colour preferences.
 */
public class SyntaxColoringPageTest implements IPreferenceConstants {

	/**
	 * A JCL style key; the first test shows that the spool scanner applies it to its
	 * EXEC_Parameter token.
	 */
	private static final String KEYWORD = "com.ibm.systemz.jcl.editor.jface.style.keyword";

	/** The page with its preview viewer in reach. */
	private static class Page extends SpoolSyntaxColoringPreference {
		/**
		 * Exposes the page's inherited viewer field, which createControl must have set first.
		 */
		ISourceViewer preview() {
			return viewer;
		}
	}

	@Test
	public void previewTokensCarryTheGivenAttributesAndAMissingStyleNone() {
		ColorManager colors = new ColorManager();
		try {
			SpoolTokenScanner scanner = new SpoolSourceViewerConfiguration(colors).getSpoolTokenScanner(null);
			// The arrays are parallel, one index per style key; the assertions show index 0's true
			// flags (first and third arrays) giving underline plus italic, and index 1's (second
			// and fourth) giving strikethrough plus bold.
			scanner.previewTextAttributes(new String[] { P_STYLE_SPOOL_HEADER, KEYWORD },
					new RGB[] { new RGB(1, 2, 3), new RGB(4, 5, 6) }, new boolean[] { true, false },
					new boolean[] { false, true }, new boolean[] { true, false }, new boolean[] { false, true });
			TextAttribute header = (TextAttribute) scanner.spoolHeaderToken.getData();
			assertEquals(new RGB(1, 2, 3), header.getForeground().getRGB());
			assertEquals(TextAttribute.UNDERLINE | SWT.ITALIC, header.getStyle());
			TextAttribute keyword = (TextAttribute) scanner.EXEC_Parameter.getData();
			assertEquals(new RGB(4, 5, 6), keyword.getForeground().getRGB());
			assertEquals(TextAttribute.STRIKETHROUGH | SWT.BOLD, keyword.getStyle());
			// The message-id style was not among the keys passed, so its token keeps no attribute.
			assertNull(scanner.MVSMessageIDToken.getData());
		} finally {
			colors.dispose();
		}
	}

	@Test
	public void openEditorFollowsTheSpoolStore() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		RGB green = new RGB(10, 120, 30);
		try {
			SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
			ISourceViewer viewer = editor.getViewer();
			int header = viewer.getDocument().get().indexOf("J E S 2");
			// The +1 skips the newline so the offset is the line start of IEF236I; if the text
			// were absent, -1 + 1 would point at offset 0.
			int messageId = viewer.getDocument().get().indexOf("\nIEF236I") + 1;
			// Checks that the text is not bold beforehand, so the later assertion proves the
			// preference change took effect.
			assertEquals(0, styleAt(viewer, messageId).fontStyle & SWT.BOLD);

			PreferenceConverter.setValue(store, P_STYLE_SPOOL_HEADER + ".rgb", green);
			store.setValue(P_STYLE_MESSAGE_ID + ".bold", true);
			// Polls for the header colour with a limit of 5000; the bold check that follows is not
			// polled and relies on both changes having been applied by then.
			assertTrue(SpoolTestSupport.waitUntil(() -> green.equals(colourAt(viewer, header)), 5000));
			assertEquals(SWT.BOLD, styleAt(viewer, messageId).fontStyle & SWT.BOLD);
		} finally {
			store.setToDefault(P_STYLE_SPOOL_HEADER + ".rgb");
			store.setToDefault(P_STYLE_MESSAGE_ID + ".bold");
			SpoolTestSupport.closeAll();
		}
	}

	@Test
	public void thePreviewShowsTheJclStoreColours() {
		IPreferenceStore jcl = JclJFacePlugin.getDefault().getPreferenceStore();
		RGB orange = new RGB(200, 100, 0);
		Shell shell = new Shell();
		Page page = new Page();
		try {
			// Set before createControl so the preview is built with this colour.
			PreferenceConverter.setValue(jcl, "com.ibm.systemz.jcl.editor.jface.style.operationfield.rgb", orange);
			page.createControl(shell);
			ISourceViewer preview = page.preview();
			// "SAMPLE " is 7 characters, so +7 lands on the J of "JOB", which the test expects in
			// the operation-field colour.
			assertEquals(orange, colourAt(preview, preview.getDocument().get().indexOf("SAMPLE JOB") + 7));
		} finally {
			jcl.setToDefault("com.ibm.systemz.jcl.editor.jface.style.operationfield.rgb");
			page.dispose();
			shell.dispose();
		}
	}
}
