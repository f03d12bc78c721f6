// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): receives the
// messages of a lexer and parser (LPG's IMessageHandler) and simple messages of the controller.
package com.ibm.systemz.common.editor.parse;

import lpg.runtime.IMessageHandler;

public interface MessageHandler extends IMessageHandler {

	/** A message over offsets startOffset..endOffset (inclusive); severity is an annotation type. */
	void handleSimpleMessage(String message, int startOffset, int endOffset, int startCol, int endCol,
			int startLine, int endLine, String severity);

	/** Removes the messages of the previous parse. */
	void clearMessages();

	/** @return how many messages are shown at most */
	int getMaximumNumberOfProblemsSupported();
}
