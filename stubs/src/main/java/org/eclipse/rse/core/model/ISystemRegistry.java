// Stand-in for the Remote System Explorer (org.eclipse.rse): the registry of connections.
package org.eclipse.rse.core.model;

public interface ISystemRegistry {

	ISystemProfileManager getSystemProfileManager();

	/** @return the connection of that name in the profile, or null when there is none */
	IHost getHost(ISystemProfile profile, String aliasName);
}
