// Stand-in for the host IDE's usage metering (com.ibm.etools.zusage): the offerings, made on first
// request for their id. No licence is checked.
package com.ibm.etools.zusage.core.model;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class OfferingRegistry {

	private final ConcurrentMap<String, IOffering> offerings = new ConcurrentHashMap<String, IOffering>();

	public IOffering findOffering(String id) {
		return offerings.computeIfAbsent(id, key -> () -> key);
	}
}
