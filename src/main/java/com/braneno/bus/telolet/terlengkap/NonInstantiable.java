/*
 * A final class with no state; its package-private constructor only chains to the private one.
 */
package com.braneno.bus.telolet.terlengkap;

public final class NonInstantiable {
	
	private NonInstantiable() {
	}

	NonInstantiable(byte unused) {
		this();
	}

}
