// Stand-in for the host IDE's JCL editor (com.ibm.systemz.jcl.editor.jface): the sequence number
// strategy with JCL's fixed format (code in columns 1-71, sequence numbers from column 73).
package com.ibm.systemz.jcl.editor.jface.editor;

import com.ibm.systemz.common.jface.editor.SequenceNumberAutoEditStrategy;

public class JclSequenceNumberAutoEditStrategy extends SequenceNumberAutoEditStrategy {

	public JclSequenceNumberAutoEditStrategy() {
		setLeftCodeMargin(0);
		setLeftCopyMargin(0);
		setRightCodeMargin(71);
	}
}
