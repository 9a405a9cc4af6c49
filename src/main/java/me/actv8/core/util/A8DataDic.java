package me.actv8.core.util;

import java.util.ArrayList;

/**
 * The values the whole library shares: the debug switch, the app load address, and what the app
 * load and the session status replies bring (server and media addresses, links, share messages,
 * the touch catch values).
 */
public class A8DataDic {

	private A8DataDic() {
	}

	// set from the debug_mode resource when the session manager starts; CLog logs only while it is true
	public static boolean isDebugActive = false;

	// the address of the app load request, which brings every other server address
	public static String appLoadApi = WatermarkTrigger.getTrigger("");

	// the address of every request after the app load
	public static String serverBaseURL;

	public static String mediaServerBaseUrl;

	public static String mediaServerTutorialUrl;

	public static String mediaServerFromImgUrl;

	public static String mediaServerNetworkImgUrl;

	public static String facebookShareImg;

	public static String contactUsUrl;

	public static String rulesUrl;

	public static String prizesLink;

	public static String termsUrl;

	public static String privacyUrl;

	public static String scheduleUrl;

	public static String gameScheduleUrl;

	public static String videoUrl;

	public static int scratcherShareAddAmount;

	public static String facebookShareMsg;

	public static String twitterShareMsg;

	public static String appDisabledTitle;

	public static String appDisabledMessage;

	public static String appDisabledButtonText;

	public static String mobiDownloadUrl;

	public static String winnersListUrl;

	public static String mobiiChatUrl;

	public static String entertainmentUrl;

	public static String mobiiMallUrl;

	public static int emailVerificationTimeout;

	/**
	 * The touch catch values, replaced by the app load and the session status replies.
	 * A catch takes the index modulo its size, so it starts with one empty value (no value yet)
	 * rather than empty.
	 */
	public static ArrayList<String> values = newDefaultValues();

	// when the server last changed the touch catch values (server time, 0: never)
	public static long lastUpdated = 0;

	// the position of the current touch catch value in values
	public static int index = 0;

	private static ArrayList<String> newDefaultValues() {
		ArrayList<String> defaults = new ArrayList<String>();
		defaults.add("");
		return defaults;
	}
}
