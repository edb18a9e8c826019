package com.dalteno.threematch.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stands in for GLSurfaceView's render thread: there is only the main thread here, so an event
 * queued for the GL thread runs at once.
 */
@Implements(GLSurfaceView.class)
public class HostSurfaceView extends ShadowGLSurfaceView {

	@Implementation
	protected void queueEvent(Runnable event) {
		// The real view runs the event later, on its GL thread.
		event.run();
	}
}
