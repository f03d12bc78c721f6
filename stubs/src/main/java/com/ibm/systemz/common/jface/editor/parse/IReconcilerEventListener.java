// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): told by a reconciling
// strategy about the steps of a reconcile.
package com.ibm.systemz.common.jface.editor.parse;

public interface IReconcilerEventListener {

	int RECONCILE_STARTED = 1;
	int SCAN_STARTED = 2;
	int SCAN_DONE = 3;
	int PARSE_DONE = 4;
	/** The text has been parsed and the results are current. */
	int RECONCILED = 5;

	void reconcilerEvent(int eventType);
}
