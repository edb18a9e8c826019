package com.dalteno.threematch.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the display's EGL surface behind libGDX's AndroidGraphics: the device always
 * offers GL ES 2.0, and a new surface only sets up libGDX's GL wrappers (no EGL context, no
 * display query), and a finishing activity's surface draws its last frame at once, as the render
 * thread would (there is none here). Start gives the surface its size through onSurfaceChanged.
 */
@Implements(AndroidGraphics.class)
public class HostGraphics {
	@RealObject
	private AndroidGraphics real;

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	public void onSurfaceCreated(GL10 gl, EGLConfig config) throws Exception {
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(real, gl);
	}

	@Implementation
	protected void destroy() throws Exception {
		for (String flag : new String[] {"running", "destroy"}) {
			Field f = AndroidGraphics.class.getDeclaredField(flag);
			f.setAccessible(true);
			f.setBoolean(real, flag.equals("destroy"));
		}
		// libGDX's destroy would wait until the render thread clears the flag; this draws that
		// frame itself and returns.
		real.onDrawFrame(null);
	}
}
