package com.ibm.systemz.spool.editor.jface.compare;

import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.outline.SpoolElement;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DocumentRangeNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

/**
 * This class corresponds to one SpoolElement
 * 
 * 
 */
public class SpoolNode extends DocumentRangeNode implements ITypedElement {
    public static final String copyright = "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "5724T07 (C) Copyright IBM Corp. 2010, 2023 " //$NON-NLS-1$
            + "All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp."; //$NON-NLS-1$

    // The outline element (SpoolElement) this node represents
    SpoolElement element = null;

    /**
     * Constructor
     * 
     * @param parent
     * @param type
     * @param id
     * @param document
     * @param start
     * @param length
     * @param element
     */
    public SpoolNode(DocumentRangeNode parent, int type, String id, IDocument document,
            int start, int length, SpoolElement element) {
        super(parent, type, id, document, start, length);
        // The node adds itself to its parent, so callers can create nodes without keeping the
        // result, as SpoolComparisonParser does.
        parent.addChild(this);

        this.element = element;
    }

    /**
     * Creates the root node covering the whole document
     * 
     * @param doc
     */
    public SpoolNode(IDocument doc) {
        // The root has type 0, id "root", no parent and no element, and it spans the whole
        // document.
        super(0, "root", doc, 0, doc.getLength()); //$NON-NLS-1$
    }

    /**
     * Use the element's image, or the standard spool editor icon when there is no element
     */
    public Image getImage() {
        Image retval = null;
        // The root and any node created with a null element show the spool editor icon.
        if (element == null) {
            retval = Activator.getDefault().getImageRegistry().get("icons/Spool_editor.png"); //$NON-NLS-1$
        } else {
            retval = element.getImage();
        }
        return retval;
    }

    public String getName() {
        // The id is the element label passed at construction, so the name is that label.
        return getId();
    }

    /**
     * Returns the type code of spool nodes
     */
    public String getType() {
        // Every node reports the same type, whatever its element.
        return "spool2"; //$NON-NLS-1$
    }

}
