package com.ibm.systemz.spool.editor.jface.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of this bundle (or those named, comma-separated, in the system property
 * spool.tests) on the UI thread once the workbench is up, prints "N passed, N failed" and exits
 * the IDE with 0 only when all passed.
 */
public class TestRunner implements IStartup {

	public void earlyStartup() {
		Bundle bundle = FrameworkUtil.getBundle(TestRunner.class);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		try {
			Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			for (URL entry : Collections.list(entries)) {
				String name = entry.getPath().substring(1).replace(".class", "").replace('/', '.'); //$NON-NLS-1$ //$NON-NLS-2$
				String only = System.getProperty("spool.tests"); //$NON-NLS-1$
				if (only == null || java.util.Arrays.asList(only.split(",")).contains(name.substring(name.lastIndexOf('.') + 1))) { //$NON-NLS-1$
					classes.add(bundle.loadClass(name));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(2);
		}
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		final Result[] result = new Result[1];
		Display.getDefault().syncExec(() -> {
			JUnitCore core = new JUnitCore();
			core.addListener(new org.junit.runner.notification.RunListener() {
				public void testStarted(org.junit.runner.Description d) {
					System.out.println("RUN  " + d.getDisplayName()); //$NON-NLS-1$
				}
			});
			result[0] = core.run(classes.toArray(new Class<?>[0]));
		});
		for (Failure failure : result[0].getFailures()) {
			System.out.println("FAIL " + failure.getTestHeader()); //$NON-NLS-1$
			System.out.println(failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.flush();
		Runtime.getRuntime().halt(failed == 0 && result[0].getRunCount() > 0 ? 0 : 1);
	}
}
