// Stand-in for the Remote System Explorer (org.eclipse.rse): a connection to one remote system.
package org.eclipse.rse.core.model;

import org.eclipse.rse.core.subsystems.IConnectorService;

public interface IHost {

	/** @return the connection's name, here the system's name */
	String getAliasName();

	/** @return the services that connect to the system; the first one answers its version */
	IConnectorService[] getConnectorServices();
}
