package com.dorlarex.muyin;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
