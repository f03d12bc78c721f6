/*
 * Checks the hyperlinks the spool detector finds on data set names, members, procedures, UNIX
 * paths and message ids, the URL that opening a message link sends to the browser, the version
 * lookup that sets the documentation search scope, and Open Declaration on F3. Browsers records
 * each URL instead of opening it, so message links can be checked without a browser. Its list is
 * static, and the tests that read it clear it first. links reaches the detector through the
 * editor's protected viewer configuration by reflection and renders what it finds as one string.
 * statusLabels, which SpoolEditorAdaptersTest also uses, reads the texts of the window's status
 * line widgets.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.systemz.spool.editor.jface.SpoolEditor;
import com.ibm.systemz.spool.editor.jface.SpoolHyperlinkDetector;
import com.ibm.systemz.spool.editor.jface.SpoolMessageUtilities;
import com.ibm.systemz.spool.editor.jface.SpoolSourceViewerConfiguration;
import com.ibm.systemz.spool.editor.jface.action.SearchKCAction;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.AbstractWebBrowser;
import org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Test;

/**
 * Hyperlinks of the spool editor: data sets, members, procedures, UNIX files and message
 * ids, the documentation URL, and Open Declaration (F3).
 */
public class SpoolHyperlinkTest {

	/**
	 * The expected URL prefix includes the default locale's language, so the asserted URLs follow
	 * the locale the tests run in.
	 */
	private static final String DOCS = "https://www.ibm.com/docs/" + Locale.getDefault().getLanguage() + "/search/"; //$NON-NLS-1$ //$NON-NLS-2$

	/** The browser support of the test bundle: records the URLs that the workbench is asked to open. */
	public static class Browsers extends AbstractWorkbenchBrowserSupport {
		/**
		 * Shared by every browser this class creates, and kept across tests until a test clears
		 * it.
		 */
		static final List<String> urls = new ArrayList<String>();

		public IWebBrowser createBrowser(int style, String id, String name, String tooltip) {
			// The variant with style and names passes only the id on, so every browser records
			// URLs in the same way.
			return createBrowser(id);
		}

		public IWebBrowser createBrowser(String id) {
			return new AbstractWebBrowser(id) {
				public void openURL(URL url) {
					urls.add(url.toString());
				}
			};
		}
	}

	@After
	public void tearDown() {
		SpoolTestSupport.closeAll();
	}

	/** The region text of the links at offset and the text of each link, or null when none. */
	private static String links(SpoolEditor editor, int offset) throws Exception {
		// getSourceViewerConfiguration is protected in AbstractTextEditor, so it is reached by
		// reflection with access forced.
		Method config = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration"); //$NON-NLS-1$
		config.setAccessible(true);
		SpoolHyperlinkDetector detector = (SpoolHyperlinkDetector) ((SpoolSourceViewerConfiguration) config.invoke(editor))
				.getHyperlinkDetectors(editor.getViewer())[0];
		// A zero-length region at offset asks what lies under that point, and true lets the
		// detector answer more than one link; null means no link.
		IHyperlink[] links = detector.detectHyperlinks(editor.getViewer(), new Region(offset, 0), true);
		if (links == null) {
			return null;
		}
		// Every link is taken to share the first link's region, whose document text starts the
		// result, for example "HELLO -> Open LIB(HELLO)".
		IRegion region = links[0].getHyperlinkRegion();
		StringBuilder text = new StringBuilder(editor.getViewer().getDocument().get(region.getOffset(), region.getLength()));
		for (IHyperlink link : links) {
			text.append(" -> ").append(link.getHyperlinkText()); //$NON-NLS-1$
		}
		return text.toString();
	}

	private static int at(SpoolEditor editor, String text) {
		int offset = editor.getViewer().getDocument().get().indexOf(text);
		// Fails with the searched text as its message, so a changed fixture is reported by name
		// and not through a bad offset later on.
		assertTrue(text, offset >= 0);
		return offset;
	}

	@Test
	public void dataSetLinksCoverTheLibraryTheMemberOrTheParenthesizedName() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		IDocument doc = editor.getViewer().getDocument();
		// Appends a parenthesized data set name followed by a plain word, to cover names in
		// parentheses and a word that must not link.
		doc.replace(doc.getLength(), 0, "\n(IBMUSER.REPORT.DATA) SYSPRINT\n"); //$NON-NLS-1$
		int pds = at(editor, "IBMUSER.PROCLIB"); //$NON-NLS-1$
		// A library name gives one link per member, in the order asserted here.
		assertEquals("IBMUSER.PROCLIB -> Open IBMUSER.PROCLIB(ASMCL) -> Open IBMUSER.PROCLIB(RPTPROC)", links(editor, pds + 3)); //$NON-NLS-1$
		// The +4 skips "DSN=". From there, +2 falls in the first qualifier and +20 falls inside
		// HELLO, because the library name with its '(' is 19 characters long.
		int member = at(editor, "DSN=IBMUSER.SOURCE.ASM(HELLO)") + 4; //$NON-NLS-1$
		assertEquals("IBMUSER.SOURCE.ASM -> Open IBMUSER.SOURCE.ASM(HELLO)", links(editor, member + 2)); //$NON-NLS-1$
		assertEquals("HELLO -> Open IBMUSER.SOURCE.ASM(HELLO)", links(editor, member + 20)); //$NON-NLS-1$
		int lib = at(editor, "(IBMUSER.REPORT.DATA)"); //$NON-NLS-1$
		assertEquals("IBMUSER.REPORT.DATA -> Open IBMUSER.REPORT.DATA", links(editor, lib + 5)); //$NON-NLS-1$
		assertNull(links(editor, at(editor, "SYSPRINT\n") + 2)); //$NON-NLS-1$
		// A name with no data set behind it gets no link.
		assertNull("no such data set", links(editor, at(editor, "SYS1.MACLIB") + 2)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void procedureLinksOnExecAndProcButNotOnPgm() throws Exception {
		SpoolEditor finished = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		// The +6 skips "EXEC " and lands inside ASMCL.
		assertEquals("ASMCL -> Open IBMUSER.PROCLIB(ASMCL)", links(finished, at(finished, "EXEC ASMCL") + 6)); //$NON-NLS-1$ //$NON-NLS-2$
		// HELLO is a member of IBMUSER.SOURCE.ASM: a program name taken for a procedure would link to it
		assertNull(links(finished, at(finished, "PGM=HELLO") + 5)); //$NON-NLS-1$
		SpoolEditor active = SpoolTestSupport.openJob(SpoolTestSupport.ACTIVE_JOB);
		assertEquals("RPTPROC -> Open IBMUSER.PROCLIB(RPTPROC)", links(active, at(active, "PROC=RPTPROC") + 7)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("/u/ibmuser/logs/loop.log -> Open /u/ibmuser/logs/loop.log", //$NON-NLS-1$
				links(active, at(active, "'/u/ibmuser/logs") + 5)); //$NON-NLS-1$
	}

	@Test
	public void messageIdLinkSearchesTheDocumentationForTheSystemsVersion() throws Exception {
		try {
			// Fails early with the way to run the test when the documentation host does not
			// resolve, instead of failing later in a confusing way.
			InetAddress.getByName("www.ibm.com"); //$NON-NLS-1$
		} catch (Exception e) {
			throw new AssertionError("the documentation host must resolve: run with -Djdk.net.hosts.file=releng/test-hosts", e); //$NON-NLS-1$
		}
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		int id = at(editor, "IEF142I"); //$NON-NLS-1$
		assertEquals("IEF142I -> Search IBM Documentation", links(editor, id + 3)); //$NON-NLS-1$
		Method config = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration"); //$NON-NLS-1$
		config.setAccessible(true);
		// The same detector is asked directly so that the test gets the link object itself and not
		// just its text.
		IHyperlink link = ((SpoolSourceViewerConfiguration) config.invoke(editor)).getSpoolHyperlinkDetector()
				.detectHyperlinks(editor.getViewer(), new Region(id, 0), true)[0];
		assertTrue(((SpoolHyperlinkDetector.ActionHyperlink) link).getAction() instanceof SearchKCAction);
		Browsers.urls.clear();
		// Opening the link runs the search action, and Browsers records a URL whose scope was
		// derived from the system's version.
		link.open();
		assertEquals(List.of(DOCS + "IEF142I?scope=SSLTBW_2.5.0"), Browsers.urls); //$NON-NLS-1$
	}

	@Test
	public void serverVersionAndScopeOfTheDocumentationSearch() {
		// The version is looked up by system name, and an unknown name yields null.
		assertEquals("2.5.0", SpoolMessageUtilities.getZOSServerVersion("S0W1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(SpoolMessageUtilities.getZOSServerVersion("NOSUCH")); //$NON-NLS-1$
		Browsers.urls.clear();
		SpoolMessageUtilities.searchMessageID("EQQM929E", "2.5.0"); //$NON-NLS-1$ //$NON-NLS-2$
		SpoolMessageUtilities.searchMessageID("IEFA107I", "2.5.0"); //$NON-NLS-1$ //$NON-NLS-2$
		SpoolMessageUtilities.searchMessageID("IEF142I", null); //$NON-NLS-1$
		// Only EQQM929E gets a scope, its own "?&scope=" form, while IEFA107I with the same
		// version and IEF142I with no version get the bare search.
		assertEquals(List.of(DOCS + "EQQM929E?&scope=SSRULV", DOCS + "IEFA107I", DOCS + "IEF142I"), Browsers.urls); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void openDeclarationOnF3OpensTheDataSetOrReportsNone() throws Exception {
		SpoolEditor editor = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB);
		String command = "com.ibm.systemz.spool.editor.jface.open.declaration.cmd"; //$NON-NLS-1$
		IBindingService bindings = PlatformUI.getWorkbench().getService(IBindingService.class);
		// F3 must be the active binding for the command, so that the key reaches its handler.
		assertEquals("F3", bindings.getBestActiveBindingFormattedFor(command)); //$NON-NLS-1$
		IHandlerService handlers = editor.getSite().getService(IHandlerService.class);
		// The +24 puts the caret inside HELLO: 4 characters for "DSN=" and 19 for the library with
		// '(' make 23, the H.
		editor.selectAndReveal(at(editor, "DSN=IBMUSER.SOURCE.ASM(HELLO)") + 24, 0); //$NON-NLS-1$
		handlers.executeCommand(command, null);
		// Open Declaration opened the member in an editor that is now the active one.
		assertEquals("HELLO", SpoolTestSupport.page().getActiveEditor().getEditorInput().getName()); //$NON-NLS-1$

		// The member editor took activation, so the spool editor is activated again before its
		// action runs.
		SpoolTestSupport.page().activate(editor);
		editor.selectAndReveal(at(editor, "WEDNESDAY") + 2, 0); //$NON-NLS-1$
		// This time the command is run as the editor action; on a word with no declaration it
		// reports on the status line.
		editor.getAction("spool.editor.action.open.declaration").run(); //$NON-NLS-1$
		assertTrue(statusLabels(editor).contains("No declaration found at the selection|")); //$NON-NLS-1$
	}

	/** The texts of the workbench window's status line labels, each followed by "|". */
	static String statusLabels(SpoolEditor editor) {
		// Climbs the SubStatusLineManager parents up to the window's StatusLineManager, which owns
		// the status line control.
		IStatusLineManager status = editor.getEditorSite().getActionBars().getStatusLineManager();
		while (status instanceof SubStatusLineManager) {
			status = (IStatusLineManager) ((SubStatusLineManager) status).getParent();
		}
		return labels(((StatusLineManager) status).getControl());
	}

	private static String labels(Control control) {
		// Depth-first: each CLabel adds its text followed by "|", so contains("X|") matches a
		// label whose text ends in X.
		String text = control instanceof CLabel ? ((CLabel) control).getText() + "|" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += labels(child);
			}
		}
		return text;
	}
}
