// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): its tracer, over the
// common tracing under the JCL plug-in's id.
package com.ibm.systemz.jcl.editor.jface;

import com.ibm.ftt.common.tracing.Trace;

public class Tracer {

	public static final String TRACE_ID = "com.ibm.systemz.jcl.editor.jface"; //$NON-NLS-1$

	public static void trace(Object caller, int level, String message) {
		Trace.trace(caller, TRACE_ID, level, message);
	}

	public static void trace(Object caller, int level, String message, Throwable e) {
		Trace.trace(caller, TRACE_ID, level, message, e);
	}
}
