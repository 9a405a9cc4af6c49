/*
 * Stand-in for the obfuscating tool's runtime, which is not part of this library.
 * The real wrap(InputStream) would unwrap a hidden asset; this one hands the stream back as it is.
 */
package actv8.me.tvwalletsdk;

import java.io.InputStream;

public class Application$BuildConfig {

	public static InputStream wrap(InputStream in) {
		return in;
	}
}
