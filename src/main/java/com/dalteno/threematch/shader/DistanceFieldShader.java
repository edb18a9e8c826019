package com.dalteno.threematch.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public class DistanceFieldShader extends ShaderProgram {
	public DistanceFieldShader () {
		super(Gdx.files.internal("data/shaders/distancefield.vert"), Gdx.files.internal("data/shaders/distancefield.frag")); 
		// Construction fails when isCompiled() is false, and the exception message carries getLog().
		if (!isCompiled())
			throw new RuntimeException("Shader compilation failed:\n" + getLog());
	}
	
	// This takes a smoothing value between 0.0, and 1.0.
    // 0.0 = no smoothing. 1.0 = max smoothing.
	public void setSmoothness(float s) {
		// Example: s = 0.4 gives a boundary of 0.2, so u_lower is 0.3 and u_upper is 0.7.
		float boundary = MathUtils.clamp(s, 0, 1) * 0.5f;
		this.setUniformf("u_lower", .5f - boundary);
		this.setUniformf("u_upper", .5f + boundary);
	}
}
