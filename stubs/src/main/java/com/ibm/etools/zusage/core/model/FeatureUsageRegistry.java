// Stand-in for the host IDE's usage metering (com.ibm.etools.zusage): records which features were
// registered for which offering, so that it can be read back; blocks nothing.
package com.ibm.etools.zusage.core.model;

import java.util.ArrayList;
import java.util.List;

public class FeatureUsageRegistry {

	private final List<IFeature> features = new ArrayList<IFeature>();

	/** Returns the feature of that offering and id, registering it with the label when new. */
	public synchronized IFeature findOrRegisterFeature(IOffering offering, String featureId, String label) {
		IFeature found = findFeature(offering == null ? null : offering.getId(), featureId);
		if (found != null) {
			return found;
		}
		IFeature feature = new IFeature() {
			public IOffering getOffering() {
				return offering;
			}

			public String getId() {
				return featureId;
			}

			public String getLabel() {
				return label;
			}

			public String toString() {
				return (offering == null ? "?" : offering.getId()) + "/" + featureId + " (" + label + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		};
		features.add(feature);
		return feature;
	}

	/** The registered feature of that offering id and feature id, or null. */
	public synchronized IFeature findFeature(String offeringId, String featureId) {
		for (IFeature f : features) {
			String id = f.getOffering() == null ? null : f.getOffering().getId();
			if (featureId.equals(f.getId()) && (offeringId == null ? id == null : offeringId.equals(id))) {
				return f;
			}
		}
		return null;
	}
}
