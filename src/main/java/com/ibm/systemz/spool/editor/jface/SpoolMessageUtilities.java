/*
 * Builds documentation search URLs for message IDs and opens them in the external browser, and
 * derives the z/OS version of a remote system from its connection registry. getZOSServerVersion
 * returns a dotted version such as 2.5.0, or null. searchMessageID uses that version to narrow the
 * search unless the message ID is exempt or is one of those searched with a fixed scope.
 */
package com.ibm.systemz.spool.editor.jface;

import java.net.URL;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemProfile;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class SpoolMessageUtilities {
	private static final String KC_TEMPLATE_URL = "https://www.ibm.com/docs/{0}/search/{1}";
	private static final String KC_TEMPLATE_URL_WITH_VERSION = "https://www.ibm.com/docs/{0}/search/{1}?scope=SSLTBW_{2}";
	private static final String KC_TEMPLATE_URL_WITH_SCOPE = "https://www.ibm.com/docs/{0}/search/{1}?&scope={2}";
	/**
	 * Regular expressions matched against the whole message ID; any match removes the version
	 * scope from the search.
	 */
	private static final String[] SCOPE_EXEMPTIONS = {"FE.*", "CA.*", "IPV.*", "IEFA.*", "IDI.*", "DF.*", "DSN.*", "EY.*"};
	
	/**
	 * Returns the z/OS version of the named system, or null if it is unknown.
	 * @param systemName The system name
	 */
	public static String getZOSServerVersion(String systemName) {
		if (systemName != null) {
			ISystemRegistry registry = RSECorePlugin.getTheSystemRegistry();
			ISystemProfile profile = registry.getSystemProfileManager().getDefaultPrivateSystemProfile();
			// The host is looked up by name in the default private profile only, and its version
			// comes from the first connector service of that host.
			IHost host = registry.getHost(profile, systemName);
			if (host != null) {
				IConnectorService connectorService = host.getConnectorServices()[0];
				String versionStr = connectorService.getVersionReleaseModification();
				if (versionStr != null) {
					return extractVersion(versionStr);
				}
			}
		}
		return null;
	}
	
	private static String extractVersion(String versionStr) {
		try {
			StringBuffer buf = new StringBuffer();
			
			// Example: "z/OS 02.05.00" becomes "02_05_00" after the prefix, splits into 02, 05 and
			// 00, and parseInt drops the leading zeros to give 2.5.0. A part that fails to parse
			// is caught and yields null.
			if( versionStr.matches("z/OS [0-9]{2}.[0-9]{2}.[0-9]{2}") ) {
				// removing "z/OS "
				String vn = versionStr.replace('.', '_').split(" ")[1];
				String[] nos = vn.split("_");
				
				for (int i=0; i<nos.length; i++) {
					if (i!=0) buf.append('.');
					String no =nos[i];
					// remove 0 in the first digit, i.e. 08
					int number = Integer.parseInt(no);
					buf.append(number);					
				}
				
				return buf.toString();
			} else {
				// not recognized return null
				return null;
			}			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Search MessageID with specific server version if it is available.
	 * @param messageID
	 * @param serverVersion
	 */
	public static void searchMessageID(String messageID, String serverVersion) {
		// The default locale's language fills the first template slot. IDs starting with EQQ
		// always use the fixed scope; other IDs get the version scope only when a version is known
		// and the ID matches no exemption, so DSNT408I, which matches DSN.*, is searched without a
		// version.
		String lang = Locale.getDefault().getLanguage();
		String url = null;

		if (isEQQMessageID(messageID)) {
			// use scope=SSRULV to search.
			url = NLS.bind(KC_TEMPLATE_URL_WITH_SCOPE, new String[] { lang, messageID, "SSRULV" });
		} else {
			if (serverVersion != null && !isExempt(messageID)) {
				// append the version
				url = NLS.bind(KC_TEMPLATE_URL_WITH_VERSION, new String[] { lang, messageID, serverVersion });
			} else {
				// no version
				url = NLS.bind(KC_TEMPLATE_URL, lang, messageID);
			}
		}

		browseLink(url);
	}

	private static boolean isEQQMessageID(String messageID) {
		return messageID.startsWith("EQQ");
	}

	private static boolean isExempt(String messageID) {
		boolean isExempt  = false;
		// The loop stops at the first matching pattern.
		for (int i=0; i<SCOPE_EXEMPTIONS.length && !isExempt; i++) {
			if (messageID.matches(SCOPE_EXEMPTIONS[i])) {
				isExempt = true;
			}
		}
		return isExempt;
	}
	
	
	private static void browseLink(String urlString) {
		/*
		 * force browser to open with external browser
		 */
		boolean forceExternal = true;
		try {
			URL url = new URL(urlString);
			IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
			if (browserSupport.isInternalWebBrowserAvailable() && !forceExternal) {
				IWebBrowser internalBrowser = browserSupport.createBrowser("KC-MSGS");
				internalBrowser.openURL(url);
			} else {
				IWebBrowser externalBrowser = browserSupport.getExternalBrowser();
				externalBrowser.openURL(url);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
