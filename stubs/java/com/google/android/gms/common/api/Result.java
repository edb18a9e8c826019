/*
 * Stand-in for Google Play services' result of a call (com.google.android.gms.common.api.Result).
 */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
