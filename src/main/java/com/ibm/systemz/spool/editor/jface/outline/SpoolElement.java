/*
 * Outline node for spool content that adds an integer statement type to MarkElement, and the type
 * picks the icon shown for the node. The type is set after construction through setStatementType.
 * getImageID maps the type to an icon path, and getImageDescriptor and getImage look that path up
 * in the plug-in's image registry. The constructors differ only in which of previous link, parent,
 * heading, offset and length they pass on, filling the rest with null or 0.
 */
package com.ibm.systemz.spool.editor.jface.outline;

import com.ibm.ftt.common.language.manager.outline.MarkElement;
import com.ibm.systemz.spool.editor.jface.Activator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class SpoolElement extends MarkElement implements IWorkbenchAdapter, 
                                                          IAdaptable {

  public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T07, Copyright Example Corp. 2019 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

  /**
   * Starts at 0 until setStatementType is called. getImageID gives an icon path only for the
   * constants it lists.
   */
  private int statementType = 0;

  public SpoolElement(IAdaptable prev, IAdaptable parent, String heading,
      int offset, int length) {
    super(prev, parent, heading, offset, length);
  }

  public SpoolElement(IAdaptable parent, String heading,
      int offset, int length) {
    super(null, parent, heading, offset, length);
  }
  
  /**
   * Used for top-level nodes such as the pending placeholder and dataset roots: no previous link,
   * no parent and zero length.
   */
  public SpoolElement(String heading, int offset) {
    super(null, null, heading, offset, 0);
  }

  public SpoolElement() {
    super(null, null, null, 0, 0);
  }

  public int getStatementType() {
    return statementType;
  }

  public void setStatementType(int type) {
    statementType = type;
  }
  
  /**
   * The label comes from MarkElement.getLabel, so a node labeled X with type 3 prints as
   * SpoolElement(X,Type=3).
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("SpoolElement("); //$NON-NLS-1$
    buf.append(getLabel(this));
    buf.append(",Type="); //$NON-NLS-1$
    buf.append(statementType);
    buf.append(")"); //$NON-NLS-1$
    return buf.toString();
  }
  
  /**
   * Maps the statement type (ISpoolOutlineConstants) to an icon path. Any other value gives null.
   */
  private String getImageID(){
    
    String imageID = null;
    
    switch (statementType) {
      case ISpoolOutlineConstants.TYPE_JOB:
        imageID = "icons/job.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_EXEC:
        imageID = "icons/exec.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_DD:
        imageID = "icons/dd.png"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_JCL:
        imageID = "icons/jcl.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_PROC:
        imageID = "icons/proc.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_STATISTICS:
        imageID = "icons/stats.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_MESSAGES:
        imageID = "icons/messages.gif"; //$NON-NLS-1$
        break;
      case ISpoolOutlineConstants.TYPE_MESSAGE_INFO:
          imageID = "icons/message_info.gif"; //$NON-NLS-1$
          break;
      case ISpoolOutlineConstants.TYPE_MESSAGE_WARNING:
          imageID = "icons/message_warning.gif"; //$NON-NLS-1$
          break;
      case ISpoolOutlineConstants.TYPE_MESSAGE_ERROR:
          imageID = "icons/message_error.gif"; //$NON-NLS-1$
          break;
      }
    
    return imageID;    
  }
  
  /**
   * Falls back to the MarkElement descriptor when the type has no path or the registry holds
   * nothing under that path, since ImageRegistry.getDescriptor then gives null.
   */
  public ImageDescriptor getImageDescriptor(Object object) {
    ImageDescriptor imageDescriptor = null;
    String imageID = getImageID();
    
    if (imageID != null){
      imageDescriptor = Activator.getDefault().getImageRegistry().getDescriptor(imageID);
    } 
    
    if (imageDescriptor == null){
      return super.getImageDescriptor(object);
    } 
    return imageDescriptor;
  }
  
  /**
   * Unlike getImageDescriptor there is no fallback here, so an unmapped type or an unregistered
   * path gives null.
   */
  public org.eclipse.swt.graphics.Image getImage(){
    Image image = null;
    String imageID = getImageID();
    
    if (imageID != null){
      image =  Activator.getDefault().getImageRegistry().get(imageID);
    } 
    return image;
  }

}
