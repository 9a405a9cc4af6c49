package module.session.asyncTasks.impl;

/**
 * Stand-in for the obfuscator's string decoder used by the tasks of this package.
 * Both entry points hand the string back unchanged.
 * Note: {@link pushTokenTask} must not declare a member class named ReplyServerRequestTask,
 * its binary name would be this class's name.
 */
public class pushTokenTask$ReplyServerRequestTask {

	private pushTokenTask$ReplyServerRequestTask() {
	}

	static String decode(String string) {
		return string;
	}

	static String cdfbcfge(String string) {
		return decode(string);
	}
}
