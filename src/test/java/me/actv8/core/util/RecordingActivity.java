package me.actv8.core.util;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.impl.DigitalOfferXT;

import module.session.SessionInterface;

/**
 * An app's main activity for the tests: records what the library tells it.
 */
public class RecordingActivity extends Actv8Activity {

	public static HashMap<String, Class<?>> dialogs = new HashMap<String, Class<?>>();
	public final List<String> events = new ArrayList<String>();
	public CoreInterface.InitState initState;
	public SessionInterface.ErrorCode[] initErrors;

	@Override
	public void onInitDone(CoreInterface.InitState state, SessionInterface.ErrorCode... errorCode) {
		initErrors = errorCode;
		super.onInitDone(state, errorCode);
	}

	@Override
	public void proceedOnInitDone(CoreInterface.InitState state) {
		initState = state;
	}

	/** The thread that last read the app's wallet sources. */
	public Thread walletsReader;

	@Override
	public List<String> getWallets() {
		walletsReader = Thread.currentThread();
		return Arrays.asList("main");
	}

	@Override
	public boolean isMainActivity() {
		return true;
	}

	@Override
	protected boolean isMonitoringLoginStatus() {
		return true;
	}

	@Override
	protected boolean isCatchEnabled() {
		return true;
	}

	@Override
	protected HashMap<String, Class<?>> getDialogs() {
		return dialogs;
	}

	@Override
	public void processWalletUpdate(String walletSource) {
		events.add("wallet " + walletSource);
	}

	@Override
	public boolean processError(int errorCode, String errorMessage) {
		events.add("error " + errorCode);
		return true;
	}

	@Override
	public void processLoginStatus(SessionInterface.LoginStatus status) {
		events.add("login " + status.getErrorCode().errorCode);
	}

	@Override
	public void processNewOffer(DigitalOfferXT offer) {
		events.add("offer " + offer.getOfferId());
	}

	@Override
	public void processRequestFromServer(Bundle aBundle) {
		events.add("request " + aBundle);
	}

	@Override
	public void proceedUpdateProfile(SessionInterface.UserUpdateProfileStatus status) {
		events.add("profile " + status.getErrorCode().errorCode);
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
}
