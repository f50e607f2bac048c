/*
 * Callback that receives two raw lists together whenever they change.
 */
package com.braneno.bus.telolet.terlengkap;

import java.util.List;

public interface ListPairCallback {
	
	public void onListsChanged(List left, List right);
	
}
