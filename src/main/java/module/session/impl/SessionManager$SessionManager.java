package module.session.impl;

/**
 * Stand-in for the obfuscator's string decoder used by {@link SessionManager}.
 * It keeps no state, so it can be called while SessionManager is still being
 * initialised, and hands every string back unchanged.
 */
public class SessionManager$SessionManager {

	private SessionManager$SessionManager() {
	}

	static String getParam(String string) {
		return string;
	}
}
