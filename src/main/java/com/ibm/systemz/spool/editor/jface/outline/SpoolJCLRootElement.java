/*
 * Top-level outline node for a JCL dataset that stores its JESJob and is typed TYPE_JCL by its
 * constructor.
 */
package com.ibm.systemz.spool.editor.jface.outline;

import com.ibm.etools.zos.subsystem.jes.model.JESJob;

public class SpoolJCLRootElement extends SpoolElement {

  private JESJob _job;
  

  public SpoolJCLRootElement(String heading, int offset, JESJob job) {
    super(heading, offset);
    _job = job;
    setStatementType(ISpoolOutlineConstants.TYPE_JCL);
  }
    
  public JESJob get_JESJob() {
    return _job;
  }

}
