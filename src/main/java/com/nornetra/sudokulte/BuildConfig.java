package com.nornetra.sudokulte;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
