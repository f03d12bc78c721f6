// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the structure compare
// viewer of the language editors, an Eclipse StructureDiffViewer (the subclass gives the structure
// creator).
package com.ibm.systemz.common.jface.editor.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.structuremergeviewer.StructureDiffViewer;
import org.eclipse.swt.widgets.Composite;

public class CommonDiffViewer extends StructureDiffViewer {

	public CommonDiffViewer(Composite parent, CompareConfiguration configuration) {
		super(parent, configuration);
	}
}
