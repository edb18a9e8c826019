package com.dalteno.threematch.shader;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.glutils.k;
import com.badlogic.gdx.math.z;

public class DistanceFieldShader extends k {
	public DistanceFieldShader () {
		super(g.e.b("data/shaders/distancefield.vert"), g.e.b("data/shaders/distancefield.frag")); 
		// Construction fails when b() is false, and the exception message carries a().
		if (!b())
			throw new RuntimeException("Shader compilation failed:\n" + a());
	}
	
	// This takes a smoothing value between 0.0, and 1.0.
    // 0.0 = no smoothing. 1.0 = max smoothing.
	public void setSmoothness(float s) {
		// Example: s = 0.4 gives a boundary of 0.2, so u_lower is 0.3 and u_upper is 0.7.
		float boundary = z.a(s, 0, 1) * 0.5f;
		this.a("u_lower", .5f - boundary);
		this.a("u_upper", .5f + boundary);
	}
}
