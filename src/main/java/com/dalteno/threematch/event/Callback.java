/*
 * Receives a Handler through onResult; Handler.setCallback registers one.
 */
package com.dalteno.threematch.event;

public interface Callback {

	void onResult(Handler h);
}
