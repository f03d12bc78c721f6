// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): editor support handed
// by the base editor to its source viewer configuration.
package com.ibm.systemz.common.jface.editor.extension;

/**
 * What an editor knows about where its input comes from.
 */
public interface IEditorSupport {

	/** @return the name of the remote system that the editor's input comes from, or null */
	String getSystemName();
}
