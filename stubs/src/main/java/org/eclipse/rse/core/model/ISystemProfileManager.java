// Stand-in for the Remote System Explorer (org.eclipse.rse): the profiles of the workspace.
package org.eclipse.rse.core.model;

public interface ISystemProfileManager {

	/** @return the profile private to this workspace, which owns every connection here */
	ISystemProfile getDefaultPrivateSystemProfile();
}
