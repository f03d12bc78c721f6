// Stand-in for the host IDE's JES subsystem (com.ibm.etools.zos.subsystem.jes): the editor input of
// spool, for a whole job or one of its data sets.
package com.ibm.etools.zos.subsystem.jes.model;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IStorageEditorInput;

public interface IJESStorageEditorInput extends IStorageEditorInput {

	/** @return the {@link JESJob} or {@link JESJobDataset} whose spool the input holds */
	IAdaptable getRemoteObject();
}
