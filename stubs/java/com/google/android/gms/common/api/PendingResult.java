/*
 * Stand-in for Google Play services' pending result
 * (com.google.android.gms.common.api.PendingResult). The stand-ins build their results at once,
 * so the callback is called as soon as it is set, well within any timeout.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * time and units are ignored; the callback runs before this method returns.
	 */
	public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit units) {
		callback.onResult(result);
	}
}
