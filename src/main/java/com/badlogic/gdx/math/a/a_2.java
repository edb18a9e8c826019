/*
 * Stores a copied start point in a and a unit-length direction in b, with equality and hashing
 * over both vectors and a bracketed text form.
 */
package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public class a_2 implements Serializable {
	static Vector3 c = new Vector3();

	public final Vector3 a = new Vector3();
	public final Vector3 b = new Vector3();

	public a_2 (Vector3 origin, Vector3 direction) {
		a.set(origin);
		// The copy is normalized, not the argument; libgdx's nor leaves a zero vector unchanged.
		b.set(direction).nor();
	}

	public boolean equals (Object o) {
		if (o == this) return true;
		if (o == null || o.getClass() != getClass()) return false;
		a_2 r = (a_2)o;
		return b.equals(r.b) && a.equals(r.a);
	}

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
