package me.actv8.example;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.Actv8Activity;

import module.session.SessionInterface;

/**
 * A minimal app activity: the library does the work, this class prints what the library tells it.
 */
public class ExampleActivity extends Actv8Activity {

	private static void print(String line) {
		System.out.println("[example] " + line);
	}

	@Override
	public List<String> getWallets() {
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
		return new HashMap<String, Class<?>>();
	}

	@Override
	public void onInitDone(CoreInterface.InitState state, SessionInterface.ErrorCode... errorCode) {
		for (SessionInterface.ErrorCode error : errorCode)
			print("init error " + error.errorCode + ": " + error.errorMsg);
		super.onInitDone(state, errorCode);
	}

	@Override
	public void proceedOnInitDone(CoreInterface.InitState state) {
		print("init state " + state);
	}

	@Override
	public void processWalletUpdate(String walletSource) {
		print("wallet update " + walletSource);
	}

	@Override
	public boolean processError(int errorCode, String errorMessage) {
		print("error " + errorCode + ": " + errorMessage);
		return true;
	}

	@Override
	public void processLoginStatus(SessionInterface.LoginStatus status) {
		print("login status " + status.getErrorCode().errorCode);
	}

	@Override
	public void processNewOffer(DigitalOfferXT offer) {
		print("new offer " + offer.getOfferId());
	}

	@Override
	public void processRequestFromServer(Bundle aBundle) {
		print("request from server " + aBundle);
	}

	@Override
	public void proceedUpdateProfile(SessionInterface.UserUpdateProfileStatus status) {
		print("profile updated " + status.getErrorCode().errorCode);
	}

	@Override
	public void onConnected(Bundle bundle) {
		print("location client connected");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		print("location client suspended " + cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		print("location client failed " + result);
	}
}
