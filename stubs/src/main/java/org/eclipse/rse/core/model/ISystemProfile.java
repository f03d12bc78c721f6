// Stand-in for the Remote System Explorer (org.eclipse.rse): a profile that owns connections.
package org.eclipse.rse.core.model;

public interface ISystemProfile {

	String getName();
}
