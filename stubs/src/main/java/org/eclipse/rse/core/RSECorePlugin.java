// Stand-in for the Remote System Explorer core (org.eclipse.rse.core): the system registry. Its
// connections are the systems of the JES stand-in's spool folder (system property jes.stub.root): one
// host per <root>/<system>/system.properties, whose connector service answers the "version" there.
package org.eclipse.rse.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemProfile;
import org.eclipse.rse.core.model.ISystemProfileManager;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.subsystems.IConnectorService;

public class RSECorePlugin {

	private static final Registry REGISTRY = new Registry();

	public static ISystemRegistry getTheSystemRegistry() {
		return REGISTRY;
	}

	private static class Registry implements ISystemRegistry, ISystemProfileManager, ISystemProfile {

		public ISystemProfileManager getSystemProfileManager() {
			return this;
		}

		public ISystemProfile getDefaultPrivateSystemProfile() {
			return this;
		}

		public String getName() {
			return System.getProperty("user.name", "default"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** Reads the connection definitions (the system folders) anew on each call. */
		public IHost getHost(ISystemProfile profile, String aliasName) {
			String root = System.getProperty("jes.stub.root"); //$NON-NLS-1$
			if (profile != this || aliasName == null || root == null) {
				return null;
			}
			File[] systems = new File(root).listFiles();
			for (File dir : systems == null ? new File[0] : systems) {
				File props = new File(dir, "system.properties"); //$NON-NLS-1$
				if (!props.isFile()) {
					continue;
				}
				Properties p = new Properties();
				try (InputStream in = new FileInputStream(props)) {
					p.load(in);
				} catch (IOException e) {
					continue;
				}
				String name = p.getProperty("name", dir.getName()); //$NON-NLS-1$
				if (name.equalsIgnoreCase(aliasName)) {
					return new Host(name, p.getProperty("version")); //$NON-NLS-1$
				}
			}
			return null;
		}
	}

	private static class Host implements IHost, IConnectorService {
		private final String name;
		private final String version;

		Host(String name, String version) {
			this.name = name;
			this.version = version;
		}

		public String getAliasName() {
			return name;
		}

		public IConnectorService[] getConnectorServices() {
			return new IConnectorService[] { this };
		}

		public String getVersionReleaseModification() {
			return version;
		}
	}
}
