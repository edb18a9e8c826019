package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.ag;

import java.io.Serializable;

public class a_2 implements Serializable {
	static ag c = new ag();

	public final ag a = new ag();
	public final ag b = new ag();

	/**
	 * Both fields are final, so the constructor is the only place either is set.
	 */
	public a_2 (ag origin, ag direction) {
		a.a(origin);
		b.a(direction).b();
	}

	public boolean equals (Object o) {
		if (o == this) return true;
		// Uses an exact class match rather than instanceof, so a subclass instance never equals
		// this one.
		if (o == null || o.getClass() != getClass()) return false;
		a_2 r = (a_2)o;
		return b.equals(r.b) && a.equals(r.a);
	}

	/**
	 * Hashes the same two fields that equals compares, so equal instances get equal hashes.
	 */
	public int hashCode () {
		final int prime = 73;
		int result = 1;
		result = prime * result + b.hashCode();
		result = prime * result + a.hashCode();
		return result;
	}

	public String toString () {
		return "ray [" + a + ":" + b + "]";
	}

}
