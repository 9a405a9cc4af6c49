package module.session.asyncTasks.impl;

/**
 * Stand-in for the obfuscator's string table used by the tasks of this package.
 * Hands every string back unchanged.
 */
public class StringTable {

	private StringTable() {
	}

	static String lookup(String string) {
		return string;
	}
}
