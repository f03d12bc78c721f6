// Stand-in for the host IDE's usage metering (com.ibm.etools.zusage): access to the offering and
// feature usage registries.
package com.ibm.etools.zusage.core;

import com.ibm.etools.zusage.core.model.FeatureUsageRegistry;
import com.ibm.etools.zusage.core.model.OfferingRegistry;

public class UsagePlugin {

	private static final OfferingRegistry OFFERINGS = new OfferingRegistry();
	private static final FeatureUsageRegistry FEATURES = new FeatureUsageRegistry();

	public static OfferingRegistry getOfferingRegistry() {
		return OFFERINGS;
	}

	public static FeatureUsageRegistry getFeatureUsageRegistry() {
		return FEATURES;
	}
}
