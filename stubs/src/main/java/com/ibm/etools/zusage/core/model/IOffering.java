// Stand-in for the host IDE's usage metering (com.ibm.etools.zusage): a product offering, known by id.
package com.ibm.etools.zusage.core.model;

public interface IOffering {

	String getId();
}
