/*
 * String constants for the app-scoped C2D_MESSAGE and MIPUSH_RECEIVE permission names.
 */
package com.dorlarex.muyin;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.dorlarex.muyin.permission.C2D_MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.dorlarex.muyin.permission.MIPUSH_RECEIVE";
	}
}
