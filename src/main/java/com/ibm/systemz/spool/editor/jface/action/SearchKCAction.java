/*
 * Message-ID action that searches for the stored message ID, using the stored server version,
 * through SpoolMessageUtilities when run. The manager sets both values before handing out the
 * action.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.systemz.spool.editor.jface.SpoolMessageUtilities;

import org.eclipse.jface.action.Action;

public class SearchKCAction extends Action implements IMessageIDAction
{
	private String _messageID;
	/**
	 * Keeps its last value when the manager is given a null version, so it may belong to an
	 * earlier lookup.
	 */
	private String _serverVersion;
	
	public SearchKCAction()
	{}
	
	public void setServerVersion(String serverVersion) {
		_serverVersion = serverVersion;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.systemz.spool.editor.jface.action.IMessageIDAction#setName(java.lang.String)
	 */
	public void setName(String name) { super.setText(name); }
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.systemz.spool.editor.jface.action.IMessageIDAction#setDescription(java.lang.String)
	 */
	public void setDescription(String description) { super.setDescription(description); }
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.systemz.spool.editor.jface.action.IMessageIDAction#setMessageID(java.lang.String)
	 */
	public void setMessageID(String messageID) { _messageID = messageID; }
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Uses the most recently set ID; if none was set, null is passed.
		SpoolMessageUtilities.searchMessageID(_messageID, _serverVersion);
	}
}
