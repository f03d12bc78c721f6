/*
 * Integer codes that classify spool outline elements: job, exec, DD, JCL and proc take 1 to 5,
 * while statistics, message groups and message severities take 10 to 14.
 */
package com.ibm.systemz.spool.editor.jface.outline;

public interface ISpoolOutlineConstants {
    
	static final int TYPE_JOB = 1;
	static final int TYPE_EXEC  = 2;
	static final int TYPE_DD = 3;
	static final int TYPE_JCL = 4;
	static final int TYPE_PROC = 5;
	static final int TYPE_STATISTICS  = 10;
	static final int TYPE_MESSAGES  = 11;
	static final int TYPE_MESSAGE_INFO  = 12;
	static final int TYPE_MESSAGE_WARNING  = 13;
	static final int TYPE_MESSAGE_ERROR  = 14;

}
