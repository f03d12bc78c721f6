/*
 * Contract for pluggable actions tied to a message ID; MessageIDActionManager sets name,
 * description, message ID and server version on each one.
 */
package com.ibm.systemz.spool.editor.jface.action;

import org.eclipse.jface.action.IAction;

public interface IMessageIDAction extends IAction
{		
	public abstract void setName(String name);
		
	public abstract void setDescription(String description);
	
	public abstract void setMessageID(String messageID);	
	
	public void setServerVersion(String serverVersion);
}
