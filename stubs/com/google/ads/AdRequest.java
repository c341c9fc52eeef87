/*
 * Stand-in for the ad service's AdRequest (com.google.ads), which can't be had here: only the
 * members Instruciones calls. It requests nothing.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
