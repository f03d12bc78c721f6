/*
 * Outline node for a JCL statement that keeps the JESJob it belongs to. The job is given directly
 * or is taken from a JESJobDataset's getJob, so the job can be reached from the node.
 */
package com.ibm.systemz.spool.editor.jface.outline;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;

import org.eclipse.core.runtime.IAdaptable;

public class SpoolJCLElement extends SpoolElement {

  private JESJob _job;
  
  public SpoolJCLElement(IAdaptable parent, String heading,
      int offset, int length, JESJob job) {
    super(parent, heading, offset, length);
    _job = job;
  }
  
  public SpoolJCLElement(IAdaptable parent, String heading,
      int offset, int length, JESJobDataset jobDataset) {
    super(parent, heading, offset, length);
    _job = jobDataset.getJob();
  }
    
  public JESJob get_JESJob() {
    return _job;
  }

}
