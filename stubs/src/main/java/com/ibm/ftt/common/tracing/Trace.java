// Stand-in for the host IDE's tracing (com.ibm.ftt.common.tracing): prints a trace line when the
// component's trace level (debug option "<id>/trace/level", or system property "<id>.trace.level")
// is at least the message's level.
package com.ibm.ftt.common.tracing;

import org.eclipse.core.runtime.Platform;

public class Trace {

	public static void trace(Object caller, String id, int level, String message) {
		trace(caller, id, level, message, null);
	}

	public static void trace(Object caller, String id, int level, String message, Throwable e) {
		if (level > traceLevel(id)) {
			return;
		}
		String who = caller instanceof Class ? ((Class<?>) caller).getName()
				: caller == null ? "" : caller.getClass().getName(); //$NON-NLS-1$
		System.out.println("[" + id + ":" + level + "] " + who + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (e != null) {
			e.printStackTrace(System.out);
		}
	}

	private static int traceLevel(String id) {
		String value = null;
		try {
			value = Platform.getDebugOption(id + "/trace/level"); //$NON-NLS-1$
		} catch (RuntimeException | LinkageError ex) {
			// outside OSGi: only the system property counts
		}
		if (value == null) {
			value = System.getProperty(id + ".trace.level"); //$NON-NLS-1$
		}
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
