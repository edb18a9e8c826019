package com.dalteno.threematch.host;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stands in for the GPU's OpenGL ES 2.0 driver (android.opengl.GLES20) under Robolectric, which has
 * none: every call draws nothing, the version string says ES 2.0, shaders compile and programs link,
 * and a frame buffer is complete.
 */
@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		// Any pname reads 1 here, whereas a driver answers each one separately, for example with
		// the info log length.
		params.put(0, 1);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}
}
