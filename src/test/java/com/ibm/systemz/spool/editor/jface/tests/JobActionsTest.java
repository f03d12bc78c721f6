/*
 * Tests the Job submenu of the spool editor's context menu against the sample JES subsystem S0W1.
 * jobMenu calls the editor's protected context-menu hook by reflection and reduces the submenu to
 * a one-line signature. That signature is compared for an active job, a finished job and a data
 * set of the active job. The hold-and-purge test works on a copy of the active job's folder, so
 * the sample jobs themselves are left as they were. tearDown closes the editors, deletes the copy
 * if it is still there and refreshes the subsystem.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ibm.etools.zos.subsystem.jes.JESSubSystem;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.systemz.spool.editor.jface.SpoolEditor;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.After;
import org.junit.Test;

/**
 * The Job submenu of the spool editor's context menu and its Hold, Cancel, Release and Purge actions.
 */
public class JobActionsTest {

	/** A copy of the active sample job that the test holds and purges. */
	private static final String COPY = "HLQLOOP.JOB09999"; //$NON-NLS-1$

	@After
	public void tearDown() throws Exception {
		SpoolTestSupport.closeAll();
		// Purge normally removes the copy. This cleanup covers a test that fails before purging.
		Path copy = JESSubSystem.getSubSystem("S0W1").getFolder().toPath().resolve(COPY); //$NON-NLS-1$
		if (Files.exists(copy)) {
			try (Stream<Path> files = Files.walk(copy)) {
				// Reverse order puts each file before the folder that holds it, so every folder is
				// already empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		JESSubSystem.refreshAll();
	}

	/** The Job submenu as the editor's context menu shows it: "label: H+ C+ R+ P+" (+ enabled, - not). */
	private static String jobMenu(SpoolEditor editor) throws Exception {
		MenuManager menu = new MenuManager();
		// The method is protected, so it is reached by reflection to fill a fresh menu the way a
		// right-click would.
		Method show = AbstractTextEditor.class.getDeclaredMethod("editorContextMenuAboutToShow", IMenuManager.class); //$NON-NLS-1$
		show.setAccessible(true);
		show.invoke(editor, menu);
		MenuManager jobMenu = (MenuManager) menu.find("com.ibm.systemz.spool.editor.jface.job.menu"); //$NON-NLS-1$
		StringBuilder s = new StringBuilder(jobMenu.getMenuText()).append(':');
		for (IContributionItem item : jobMenu.getItems()) {
			ActionContributionItem a = (ActionContributionItem) item;
			// Each action adds its first letter and state, e.g. an enabled "Hold" gives " H+".
			s.append(' ').append(a.getAction().getText().charAt(0)).append(a.getAction().isEnabled() ? '+' : '-');
		}
		return s.toString();
	}

	@Test
	public void theJobMenuOffersWhatTheJobsStateAllows() throws Exception {
		assertEquals("&Job: H+ C+ R+ P+", jobMenu(SpoolTestSupport.openJob(SpoolTestSupport.ACTIVE_JOB))); //$NON-NLS-1$
		assertEquals("&Job: H- C- R- P+", jobMenu(SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB))); //$NON-NLS-1$
		// a data set acts on its job
		assertEquals("&Job: H+ C+ R+ P+", //$NON-NLS-1$
				jobMenu(SpoolTestSupport.open(SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getDatasets()[0])));
	}

	@Test
	public void holdAndPurgeActOnTheJobInJES() throws Exception {
		JESSubSystem s0w1 = JESSubSystem.getSubSystem("S0W1"); //$NON-NLS-1$
		File copy = new File(s0w1.getFolder(), COPY);
		try (Stream<Path> files = Files.walk(SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getFolder().toPath())) {
			// Files.walk yields each folder before its contents, and the first path is the job
			// folder itself, which creates the copy's root. Every folder therefore exists before
			// files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, copy.toPath().resolve(
						SpoolTestSupport.job(SpoolTestSupport.ACTIVE_JOB).getFolder().toPath().relativize(p)));
			}
		}
		// The subsystem must rescan its folder before the new job can be looked up and opened.
		JESSubSystem.refreshAll();
		SpoolEditor editor = SpoolTestSupport.openJob("JOB09999"); //$NON-NLS-1$

		editor.getAction(SpoolEditor.HOLD_JOB_ACTION).run();
		// Hold is checked twice: on disk in the copy's job.properties, and in the job model loaded
		// by the subsystem.
		assertEquals(JESJob.HELD, JESSubSystem.load(new File(copy, "job.properties")).getProperty("status")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(JESJob.HELD, s0w1.getJob("JOB09999").getStatus()); //$NON-NLS-1$

		editor.getAction(SpoolEditor.PURGE_JOB_ACTION).run();
		// Purge must delete the copied folder and drop the job from the subsystem.
		assertFalse(copy.exists());
		assertNull(s0w1.getJob("JOB09999")); //$NON-NLS-1$
	}
}
