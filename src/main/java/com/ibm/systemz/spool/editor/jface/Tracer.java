/*
 * Thin wrapper over the common Trace facility that tags every message, with or without a
 * throwable, with one fixed trace ID.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.ftt.common.tracing.Trace;

public class Tracer {
	public static final String TRACE_ID = "com.ibm.systemz.common.editor";
	
	public static void trace(Object caller, int level, String message) {
		Trace.trace(caller, TRACE_ID, level, message);
	}
	
	public static void trace(Object caller, int level, String message, Throwable e) {
		Trace.trace(caller, TRACE_ID, level, message, e);
	}
}
