// Stand-in for the host IDE's logging (com.ibm.ftt.common.logging): writes to the Eclipse log of the
// named bundle.
package com.ibm.ftt.common.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class LogUtil {

	public static void log(int severity, String message, String pluginId, Throwable e) {
		Bundle bundle = Platform.getBundle(pluginId);
		Status status = new Status(severity, pluginId, message == null ? "" : message, e); //$NON-NLS-1$
		if (bundle != null) {
			ILog.of(bundle).log(status);
		} else {
			System.err.println(status);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
}
