package me.actv8.core.classes;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.actv8.core.util.CLog;

/**
 * The user of the app: identity (secret key, session token, login type and credentials),
 * profile values, location and the wallets of offers, one per source.
 */
public class User {

	private static final String TAG = User.class.getSimpleName();

	/**
	 * How the user logs in: with an email typed in, or with the email saved on the device.
	 */
	public enum LoginType {
		EMAILLOGIN,
		EMAILLOGIN_SAVED
	}

	/**
	 * Keeps the user between app starts.
	 */
	public interface UserDataInterface {

		void saveUser(User user);

		void retrieveUser(User user);
	}

	/**
	 * Gives the user's current location.
	 */
	public interface LocationInterface {

		void refreshLocation();

		Object getLocation();

		double getLatitude();

		double getLongitude();
	}

	// written directly by the UserDataInterface when it retrieves the user
	public String secr_key;
	public String sessionToken;
	public LoginType loginType;

	private final UserDataInterface userData;
	private final LocationInterface location;

	private String email;
	private String password;
	private String twitterAccessToken;
	private String twitterAccessTokenSecret;

	private int gender;
	private String yearOfBirth;
	private boolean userPrivacyOptout;
	private String shareMethod;

	// the wallets by source, in the order they were added
	private final Map<String, DigitalWallet> wallets = new LinkedHashMap<String, DigitalWallet>();

	/**
	 * Creates the user and restores what the user data keeps of it.
	 *
	 * @param userData keeps the user between app starts (may be null: nothing is kept)
	 * @param location gives the user's location (may be null: no location)
	 */
	public User(UserDataInterface userData, LocationInterface location) {
		this.userData = userData;
		this.location = location;
		this.loginType = LoginType.EMAILLOGIN;
		if (userData != null)
			userData.retrieveUser(this);
	}

	public String getSecrKey() {
		return secr_key;
	}

	public void setSecrKey(String secrKey) {
		this.secr_key = secrKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	/**
	 * Sets the login type and the credentials that go with it.
	 *
	 * @param loginType the login type
	 * @param credentials {email, password}; null clears both
	 */
	public void setLoginCredentials(LoginType loginType, String[] credentials) {
		this.loginType = loginType;
		if (credentials == null) {
			email = null;
			password = null;
			return;
		}
		email = credentials.length > 0 ? credentials[0] : null;
		password = credentials.length > 1 ? credentials[1] : null;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getTwitterAccessToken() {
		return twitterAccessToken;
	}

	public void setTwitterAccessToken(String twitterAccessToken) {
		this.twitterAccessToken = twitterAccessToken;
	}

	public String getTwitterAccessTokenSecret() {
		return twitterAccessTokenSecret;
	}

	public void setTwitterAccessTokenSecret(String twitterAccessTokenSecret) {
		this.twitterAccessTokenSecret = twitterAccessTokenSecret;
	}

	public int getGenderIntValue() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getYearOfBirth() {
		return yearOfBirth;
	}

	public void setYearOfBirth(String yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	public boolean getUserPrivacyOptout() {
		return userPrivacyOptout;
	}

	public void setUserPrivacyOptout(boolean userPrivacyOptout) {
		this.userPrivacyOptout = userPrivacyOptout;
	}

	public String getShareMethod() {
		return shareMethod;
	}

	public void setShareMethod(String shareMethod) {
		this.shareMethod = shareMethod;
	}

	/**
	 * Keeps the user through its user data.
	 */
	public void save() {
		if (userData != null)
			userData.saveUser(this);
	}

	/**
	 * Ends the session: drops the session token, the credentials and the offers of the wallets
	 * (the wallets themselves and their listeners stay), then saves the user.
	 * The secret key stays: it identifies the user on this device.
	 */
	public void logout() {
		sessionToken = null;
		email = null;
		password = null;
		twitterAccessToken = null;
		twitterAccessTokenSecret = null;
		synchronized (wallets) {
			for (DigitalWallet wallet : wallets.values())
				wallet.clearWallet();
		}
		save();
	}

	/**
	 * Asks the location interface for a fresh location. A failure keeps the last location.
	 */
	public void updateLocation() {
		if (location == null)
			return;
		try {
			location.refreshLocation();
		} catch (RuntimeException e) {
			CLog.w(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @return the last location (an android.location.Location), null when there is none
	 */
	public Object getLocation() {
		return location != null ? location.getLocation() : null;
	}

	/**
	 * @return the latitude of the last location, 0 when there is none
	 */
	public double getLatitude() {
		return getLocation() != null ? location.getLatitude() : 0d;
	}

	/**
	 * @return the longitude of the last location, 0 when there is none
	 */
	public double getLongitude() {
		return getLocation() != null ? location.getLongitude() : 0d;
	}

	/**
	 * @param walletType the source of the wallet
	 * @return the user's wallet of that source, null when the user has none
	 */
	public DigitalWallet getDigitalWallet(String walletType) {
		synchronized (wallets) {
			return wallets.get(walletType);
		}
	}

	/**
	 * @return the user's wallets, in the order they were added
	 */
	public List<DigitalWallet> getDigitalWallets() {
		synchronized (wallets) {
			return new ArrayList<DigitalWallet>(wallets.values());
		}
	}

	/**
	 * Adds a wallet under its source, replacing the wallet the user had for that source.
	 *
	 * @param wallet a wallet created for this user
	 * @throws IllegalArgumentException when the wallet is null or belongs to another user
	 */
	public void addDigitalWallet(DigitalWallet wallet) {
		if (wallet == null)
			throw new IllegalArgumentException("wallet is null");
		if (wallet.getUser() != this)
			throw new IllegalArgumentException("wallet " + wallet.getSource() + " belongs to another user");
		synchronized (wallets) {
			wallets.put(wallet.getSource(), wallet);
		}
	}
}
