/*
 * Outline node for a spool message line that carries the message id. getMessageId gives null until
 * setMessageId is called.
 */
package com.ibm.systemz.spool.editor.jface.outline;

import org.eclipse.core.runtime.IAdaptable;

public class SpoolMessageElement extends SpoolElement {
  
  private String _messageId;
  
  public SpoolMessageElement(IAdaptable parent, String heading, int offset, int length) {
    super(parent, heading, offset, length);
  }

  public void setMessageId(String messageId) {
    _messageId = messageId;
  }
  
  public String getMessageId() {
    return _messageId;
  }
  
}
