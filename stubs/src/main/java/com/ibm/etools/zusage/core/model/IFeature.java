// Stand-in for the host IDE's usage metering (com.ibm.etools.zusage): a feature registered for an
// offering.
package com.ibm.etools.zusage.core.model;

public interface IFeature {

	IOffering getOffering();

	String getId();

	String getLabel();
}
