package me.actv8.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.actv8.core.classes.User;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUserDataTest {

	private final PreferencesUserData store = new PreferencesUserData(CoreLibrary.getInstance(), RuntimeEnvironment.getApplication());

	/**
	 * User.save keeps the secret key, session token and login type; a new User reads them back.
	 * The three preference keys are hidden strings, so they are one key (PreferencesUserData.java:24-26):
	 * the last value written, the login type, comes back in all three fields.
	 */
	@Test
	public void savedUserComesBackUnderOneHiddenKey() {
		User user = new User(store, null);
		user.setSecrKey("secret-1");
		user.setSessionToken("token-1");
		user.setLoginType(User.LoginType.EMAILLOGIN_SAVED);
		user.save();

		User restored = new User(store, null);
		assertEquals(User.LoginType.EMAILLOGIN_SAVED, restored.getLoginType());
		assertEquals("EMAILLOGIN_SAVED", restored.getSecrKey());
		assertEquals("EMAILLOGIN_SAVED", restored.getSessionToken());
	}

	/** Nothing stored: no secret key, the (hidden) empty default token, email login; an unknown type is email login. */
	@Test
	public void defaultsAndUnknownLoginType() {
		User fresh = new User(store, null);
		assertNull(fresh.getSecrKey());
		assertEquals("", fresh.getSessionToken());
		assertEquals(User.LoginType.EMAILLOGIN, fresh.getLoginType());

		fresh.setLoginType(null);
		fresh.save();
		assertEquals(User.LoginType.EMAILLOGIN, new User(store, null).getLoginType());
	}
}
