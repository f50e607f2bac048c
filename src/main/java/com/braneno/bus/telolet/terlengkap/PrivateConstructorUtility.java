package com.braneno.bus.telolet.terlengkap;

/**
 * Can be instantiated only within its package, through a constructor that ignores its byte
 * argument.
 */
public final class PrivateConstructorUtility {
	
	private PrivateConstructorUtility() {}

	PrivateConstructorUtility(byte marker) {
		this();
	}
}
