package com.ibm.systemz.spool.editor.core;

/**
 * Tracing of the spool editor core, under the trace id of this component.
 */
public class Trace {

	public static final String TRACE_ID = "com.ibm.systemz.spool.editor.core"; //$NON-NLS-1$

	/** Level of detailed (fine) trace messages. */
	public static final int FINE = 3;

	public static void fine(Object caller, String message) {
		com.ibm.ftt.common.tracing.Trace.trace(caller, TRACE_ID, FINE, message);
	}
}
