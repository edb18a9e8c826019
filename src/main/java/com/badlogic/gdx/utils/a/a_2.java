package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** A simple asynchronous task handler.
 * 
 */
public class a_2 implements com.badlogic.gdx.utils.d {
	private ExecutorService a;

	public <T> c<T> a (d<T> task) {
		// After c() has run, submitting fails here with an f carrying a clear message.
		if(a.isShutdown()){
			throw new f("Cannot run tasks on an executor that has been shutdown (disposed)");
		}
		else {
			return new c<T>(a.submit(new b_2(this, task)));
		}
	}

	@Override
	public void c() {
		a.shutdown();
		try {
			// Blocks until every submitted task has finished; Long.MAX_VALUE seconds means there
			// is no practical timeout.
			a.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new f("Couldn't shutdown loading thread", e);
		}
	}
}
