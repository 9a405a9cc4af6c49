/*
 * Stand-in for the obfuscating tool's runtime, which is not part of this library.
 * The real runtime reaches classes by hidden names and members by opaque int ids.
 * This stand-in looks classes up by name with Class.forName and resolves no id to a member:
 * every call that needs a member by id fails with UnsupportedOperationException.
 */
package actv8.me.tvwalletsdk;

public class Application$Application {

	public static Object loadClass(String className) {
		return resolveClass(className);
	}

	public static Object resolveClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object fcg(String className) {
		return resolveClass(className);
	}

	public static Object fcg(Object owner, int id) {
		throw unresolved(id);
	}

	public static Object getField(Object owner, Object target, int id) {
		throw unresolved(id);
	}

	public static void setField(Object owner, Object target, int id, Object value) {
		throw unresolved(id);
	}

	public static Object invoke(Object target, int id, Object[] args) {
		throw unresolved(id);
	}

	public static Object invokeVirtual(Object target, int id, Object[] args) {
		throw unresolved(id);
	}

	public static Object invokeStatic(String className, int id, Object[] args) {
		throw unresolved(id);
	}

	public static Object newInstance(Object owner, int id, Object[] args) {
		throw unresolved(id);
	}

	private static UnsupportedOperationException unresolved(int id) {
		return new UnsupportedOperationException("member id " + id + " is not resolved by this stand-in");
	}
}
