package me.actv8.core.util;

/**
 * Stand-in for the obfuscator's string decoder used by this package.
 * Hands every string back unchanged.
 */
public class WatermarkTrigger {

	private WatermarkTrigger() {
	}

	static String getTrigger(String string) {
		return string;
	}
}
