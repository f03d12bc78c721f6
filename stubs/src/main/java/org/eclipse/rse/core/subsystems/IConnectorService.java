// Stand-in for the Remote System Explorer (org.eclipse.rse): the service that connects to a system.
package org.eclipse.rse.core.subsystems;

public interface IConnectorService {

	/** @return the remote system's version, e.g. {@code z/OS 02.05.00}, or null when unknown */
	String getVersionReleaseModification();
}
