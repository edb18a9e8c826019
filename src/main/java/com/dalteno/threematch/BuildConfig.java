package com.dalteno.threematch;

public class BuildConfig {
	public static boolean isDebug(){
		return true;
	}

	public static final boolean release = !isDebug();

}
