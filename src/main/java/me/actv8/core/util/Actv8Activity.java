/*
 * Base activity that ties each screen to the shared CoreLibrary singleton and relays its callbacks
 * to abstract hooks that subclasses implement. At creation it initialises the core with this
 * package's name and version, builds a location client and, in the main activity only, registers
 * for server-request, offer and per-wallet change callbacks. Lifecycle overrides keep the core's
 * foreground flag and battery state in step, and use the requestStart, requestFinish and
 * firstStart flags so that moving to or back from a child screen does not count as leaving the
 * foreground. Dialogs are created by tag from a subclass-supplied class map and tracked so onPause
 * can dismiss them.
 */
package me.actv8.core.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.impl.WalletAdapter;

import module.MediaPool.MediaPoolInterface;
import module.session.SessionInterface;
import module.session.objects.RequestFromServerObjectRequest;

import org.apache.http.NameValuePair;

public abstract class Actv8Activity extends Activity implements
CoreInterface.OnInitListener, CoreInterface.OfferListener, SessionInterface.LoginStatusCallback, DigitalWallet.WalletListener,
CoreInterface.ActivityInfo, SessionInterface.RequestFromServerCallBack, SessionInterface.GetWalletCallback,
SessionInterface.UserUpdateProfileStatusCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = Actv8Activity.class.getSimpleName();
	public static final String CHILD_EXIT_APP = WatermarkTrigger.getTrigger("");
	public static final int REQUEST_CHILD_ACTIVITY = 1;
	public static final int REQUEST_TOTAL = 2;
	/**
	 * Wallet source name to its light offer list, filled by initWallet; stays null until the first
	 * initWallet call.
	 */
	private HashMap<String, List<DigitalOfferLight>> wallets;
	
	
	// max available resource
    private static final int MAX_AVAILABLE = 10;
    
    // Semaphore for dialog UI
    private final Semaphore progressDialogLock = new Semaphore(MAX_AVAILABLE, true);
	
	/**
	 * True from onCreate or onRestart until onStop; displayDialog refuses to show anything while
	 * false.
	 */
	private boolean uiAccessible = false;
	/**
	 * Set by finish() so onPause can tell a closing non-main activity from one that is going to
	 * the background.
	 */
	private boolean requestFinish = false;
	/**
	 * Lets the very first onResume skip the foreground and battery update, which onInitDone
	 * performs once the core reports INITIALIZED.
	 */
	private boolean firstStart = true;
	/**
	 * True while a recognised child activity is being launched, so onPause keeps the core in the
	 * foreground; onResume clears it.
	 */
	private boolean requestStart = false;
	
	private Location location;
	/**
	 * Created in onCreate, connected in onResume and disconnected in onStop; returnLocation reads
	 * through it.
	 */
	protected GoogleApiClient mGoogleApiClient;
	protected ArrayList<Geofence> mGeofenceList;

	private ProgressDialog netWorkRequestDialog; 
	
	/**
	 * Copies a request-from-server payload into a Bundle for processRequestFromServer. A status of
	 * any other type yields an empty bundle, a missing payload yields only the status error code
	 * and message, and any exception while copying returns null, which onRequestFromServerStatus
	 * drops.
	 */
	public static Bundle toBundle(SessionInterface.NetworkRequestStatus status){
		Bundle aBundle = new Bundle();
		if(SessionInterface.RequestFromServerStatus.class.isAssignableFrom(status.getClass())){
			RequestFromServerObjectRequest object = ((SessionInterface.RequestFromServerStatus)status).getRequestFromServerObject(); 
			if (object != null){
				try {
					if (object.requirements.reqFieldMessage != null)
						aBundle.putString(WatermarkTrigger.getTrigger(""), object.requirements.reqFieldMessage);
					if (object.requirements.reqFieldType != null)
						aBundle.putString(WatermarkTrigger.getTrigger(""), object.requirements.reqFieldType);
					aBundle.putInt(WatermarkTrigger.getTrigger(""), object.error);
					aBundle.putString(WatermarkTrigger.getTrigger(""), object.errorMessage);
					if (object.requirements.reqFieldName != null) 
						aBundle.putString(WatermarkTrigger.getTrigger(""), object.requirements.reqFieldName);
					if (object.requirements.onUserAppoveMessage != null) 
						aBundle.putString(WatermarkTrigger.getTrigger(""), object.requirements.onUserAppoveMessage);
					if (object.requirements.onUserRejectMessage != null) 
						aBundle.putString(WatermarkTrigger.getTrigger(""), object.requirements.onUserRejectMessage);
				}
				catch (Exception e) {
					CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
					return null;
				}
			}
			else {
				aBundle.putInt(WatermarkTrigger.getTrigger(""), status.getErrorCode().errorCode);
				aBundle.putString(WatermarkTrigger.getTrigger(""), status.getErrorCode().errorMsg);
			}
		}
		
		return aBundle;
	}
	
	/**
	 * Names of the wallet sources this activity shows; null means no wallets are loaded.
	 */
	public abstract List<String> getWallets();
	
	/**
	 * Rebuilds the wallet map in place, fetching each source's light offer list from the core. If
	 * getWallets returns null the map is left empty but non-null, so later lookups return null
	 * rather than failing on the map itself.
	 */
	private void initWallet() {
		if (wallets != null)
			wallets.clear();
		else
			wallets = new HashMap<String, List<DigitalOfferLight>>();
		if (getWallets() == null)
			return;
		for (String wallet : getWallets()) 
			wallets.put(wallet, CoreLibrary.getInstance().getWalletLightInfoList(wallet));
	}

	/**
	 * Only the main activity registers here. Wallet change listeners are added for the sources
	 * present now, so sources added by a later initWallet are not registered by this method.
	 */
	private void registerCoreLibraryListeners() {
		//only main activity could think about registering on core lib
		if (canUpdateCoreLibraryState()) {
			CoreLibrary.getInstance().setRequestFromServerListener(this);
			if (isCatchEnabled()) {
				CoreLibrary.getInstance().setOfferListener(this);
			}
			// Before the core is initialised the map may not exist yet; loading it here gives the
			// loop below its keys.
			if (wallets == null) {
				initWallet();
			}
			for (Map.Entry<String, List<DigitalOfferLight>> entry : wallets.entrySet()) {
				CoreLibrary.getInstance().addOnWalletChangeListener(entry.getKey(), this);
			}
		}
	}

	@Override
	public abstract boolean isMainActivity();

	/**
	 * Decides if the activity can update the state of the core library
	 * @return true if the activity can update the core state, false otherwise
	 */
	private boolean canUpdateCoreLibraryState() {
		return isMainActivity();
	}
	
	/**
	 * This method enables the activity to monitor the current login state
	 * Return true to enable it and implement the processLoginStatus method
	 * @return true if the login status is monitored, false otherwise
	 */
	protected abstract boolean isMonitoringLoginStatus ();

	/**
	 * Connection and failure callbacks go to this activity; since the class is abstract, concrete
	 * subclasses supply those methods.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	/**
	 * Order matters: the dialog map and location client must exist before onResume uses them, and
	 * core init starts the asynchronous work that ends in onInitDone.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiAccessible = true;
		setDialogs();
		mGeofenceList = new ArrayList<Geofence>();
		buildGoogleApiClient();

		try {
			CLog.e(TAG, WatermarkTrigger.getTrigger(""));
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A package lookup failure is only logged, so the core is then never initialised from
			// this activity.
			CoreLibrary.getInstance().init(pInfo.packageName, pInfo.versionName, WatermarkTrigger.getTrigger(""), 
					pInfo.packageName, this);
		} catch (PackageManager.NameNotFoundException e) {
			CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
		}

		if (isMonitoringLoginStatus()) {
			CoreLibrary.getInstance().addLoginStatusListener(this);
			CoreLibrary.getInstance().addWalletUpdateStatusListener(this);
		}

		registerCoreLibraryListeners();
	}

	public abstract void proceedOnInitDone(CoreInterface.InitState state);

	/**
	 * May arrive off the UI thread, so all work is posted to it. Wallets are reloaded before the
	 * subclass hook so it sees current lists.
	 */
	@Override
	public void onInitDone(final CoreInterface.InitState state, final SessionInterface.ErrorCode... errorCode) {
		CLog.i(TAG, WatermarkTrigger.getTrigger("") + state.name());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initWallet();
				proceedOnInitDone(state);
				// Only a fully initialised core is marked foreground and given battery state;
				// battery errors are logged so they cannot break the hook.
				if (state == CoreInterface.InitState.INITIALIZED) {
					CLog.w(TAG, WatermarkTrigger.getTrigger(""));
					CoreLibrary.getInstance().setIsForeground(true);
					try {
						updateBatteryStatus();
					}catch(Exception e) {
						CLog.e(WatermarkTrigger.getTrigger(""),Log.getStackTraceString(e));
					}
				}
			}
		});
	}

	/**
	 * Reads the last sticky broadcast returned by registering a null receiver and passes charge
	 * state and a low-battery flag to the core. Example: level 12 and scale 100 give 0.12, at or
	 * below 0.15, so setBatteryLevel(true); level 40 gives 0.40 and false.
	 */
	private void updateBatteryStatus() throws Exception {
		float low_treshold = 0.15f;
		//collect battery status information
		Intent batteryIntent = registerReceiver(null, new IntentFilter(WatermarkTrigger.getTrigger("")));
		int level = batteryIntent.getIntExtra(WatermarkTrigger.getTrigger(""), -1);
		int scale = batteryIntent.getIntExtra(WatermarkTrigger.getTrigger(""), -1);
		int status = batteryIntent.getIntExtra(WatermarkTrigger.getTrigger(""), -1);
		// Both the charging and full statuses count as charging.
		boolean bCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
		CoreLibrary.getInstance().setBatteryChargeState(bCharging);
		// A missing extra reads as -1, and a zero scale would divide by zero, so the level update
		// is skipped in those cases while the charge state is still sent.
		if(level >= 0 && scale > 0){
			float batteryPct = level / (float)scale;
			if(batteryPct <= low_treshold){
				CoreLibrary.getInstance().setBatteryLevel(true);
			} else if (batteryPct > low_treshold){
				CoreLibrary.getInstance().setBatteryLevel(false);
			}
        }
	}
	
	public Set<String> getWalletSources() {
		return wallets.keySet();
	}

	public abstract void processWalletUpdate(String walletSource);

	/**
	 * Only sources present in the wallet map with a non-null list are forwarded, and
	 * processWalletUpdate always runs on the UI thread.
	 */
	@Override
	public void onWalletChanged(final String source, int size, List<DigitalOffer> walletModification) {
		if (wallets.get(source) != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					processWalletUpdate(source);
				}
			});
		}
	}

	/**
	 * Process errors received from the core lib
	 * @param errorCode the error code to be processed
	 * @param errorMessage the error message
	 */
	public abstract boolean processError(int errorCode, String errorMessage);

	public abstract void processLoginStatus(SessionInterface.LoginStatus status);

	/**
	 * Ignored while the activity is finishing. A non-zero error is sent to processError, and
	 * processLoginStatus is still called afterwards whatever processError returns.
	 */
	@Override
	public void onLogin(final SessionInterface.LoginStatus status) throws InterruptedException {
		if (isFinishing())
			return;
		if (status.getErrorCode().errorCode != 0)
			processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
		processLoginStatus(status);
	}

	/**
	 * Unlike onLogin, an error goes only to processError and the update hook is skipped.
	 */
	@Override
	public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
		if (status.getErrorCode().errorCode != 0)
			processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
		else processWalletUpdate(status.getWalletType());
	}

	protected abstract boolean isCatchEnabled ();

	public abstract void processNewOffer(DigitalOfferXT offer);

	/**
	 * By default the activity does not display any errors to the user related
	 * with promotion catching processes. Override this method to enable 
	 * displaying those errors
	 * @return true if promotion errors are processed, false otherwise
	 */
	public boolean canProcessPromotionError() {
		return false;
	}

	/**
	 * Nothing happens unless catching is enabled. An offer is adapted to the extended type; with
	 * no offer, a non-zero error reaches processError only when canProcessPromotionError is
	 * overridden to return true.
	 */
	@Override
	public void onNewOffer(DigitalOffer newOffer, SessionInterface.CatchItemStatus status) {
		if (isCatchEnabled()) {
			if (newOffer != null) {
				processNewOffer(DigitalOfferXT.adapt(newOffer));
			} else if (status != null) {
				if (status.getErrorCode().errorCode != 0 && canProcessPromotionError())
					processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
			}
		}
	}

	public abstract void processRequestFromServer(Bundle aBundle);

	@Override
	public void onRequestFromServerStatus(SessionInterface.RequestFromServerStatus status) {
		Bundle newBundle = toBundle(status);
		if (newBundle != null)
			processRequestFromServer(newBundle);
	}

	public abstract void proceedUpdateProfile (SessionInterface.UserUpdateProfileStatus status);

	/**
	 * A null status skips the error check and is passed to proceedUpdateProfile as null.
	 */
	@Override
	public void onUserUpdateProfile(SessionInterface.UserUpdateProfileStatus status) {
		if (status != null && status.getErrorCode().errorCode != 0)
			processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
		else proceedUpdateProfile(status);
	}

	/**
	 * Coming back from stopped makes dialogs allowed again; only the main activity resumes the
	 * core here.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		uiAccessible = true;
		if (canUpdateCoreLibraryState())
			CoreLibrary.getInstance().onResume(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (canUpdateCoreLibraryState()) {
			CLog.i(TAG, WatermarkTrigger.getTrigger(""));
			CoreLibrary.getInstance().onResume(this);
			CoreLibrary.getInstance().setOfferListener(this);
		}
	}

	/**
	 * A target whose class name contains the marker text sets requestStart, so the onPause that
	 * follows leaves the core in the foreground; any other target clears it. startActivity applies
	 * the same rule.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent != null && 
				intent.getComponent() != null &&
				intent.getComponent().getClassName() != null &&
				intent.getComponent().getClassName().contains(WatermarkTrigger.getTrigger(""))) {
			requestStart = true;
		} else {
			CLog.w(getClass().getSimpleName(), WatermarkTrigger.getTrigger("") + intent.getComponent());
			requestStart = false;
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		if (intent != null && 
				intent.getComponent() != null &&
				intent.getComponent().getClassName() != null &&
				intent.getComponent().getClassName().contains(WatermarkTrigger.getTrigger(""))) {
			requestStart = true;
		} else {
			CLog.w(getClass().getSimpleName(), WatermarkTrigger.getTrigger("") + intent.getComponent());
			requestStart = false;
		}
		super.startActivity(intent);
	}

	/**
	 * The flag is set after super.finish(), before the onPause that follows.
	 */
	@Override
	public void finish() {
		super.finish();
		requestFinish = true; 
	}

	/**
	 * The core is resumed for every activity, but only the main one takes the offer listener. The
	 * foreground update is skipped on the first resume, on return from a child start, and while
	 * the core is uninitialised; in all three cases requestStart is then cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mGoogleApiClient.connect();
		CoreLibrary.getInstance().onResume(this);
		if (canUpdateCoreLibraryState())
			CoreLibrary.getInstance().setOfferListener(this);
		if (firstStart || requestStart || !CoreLibrary.getInstance().isInitialized()) 
			firstStart = false;
		else {
			CLog.d(TAG, WatermarkTrigger.getTrigger(""));
			CoreLibrary.getInstance().setIsForeground(true);
			try {
				updateBatteryStatus();
			}catch(Exception e) {
				CLog.e(WatermarkTrigger.getTrigger(""),Log.getStackTraceString(e));
			}
		}
		requestStart = false;
		// Listeners are re-added on each resume because onPause and onStop remove them.
		if (isMonitoringLoginStatus()) {
			CoreLibrary.getInstance().addLoginStatusListener(this);
			CoreLibrary.getInstance().addWalletUpdateStatusListener(this);
		}		
	}

	/**
	 * The core leaves the foreground unless a child start is pending or a non-main activity is
	 * finishing. Example: a non-main screen calling finish() has requestFinish true and
	 * isMainActivity false, so the foreground flag is kept; the main activity finishing sets it
	 * false.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CoreLibrary.getInstance().onPause(this);
		if ((!requestFinish || (requestFinish && canUpdateCoreLibraryState())) &&
				!requestStart) {
			CLog.d(TAG, WatermarkTrigger.getTrigger(""));
			CoreLibrary.getInstance().setIsForeground(false);
		}
		// Only the wallet update listener is removed here; the login listener stays until onStop.
		if (isMonitoringLoginStatus()) 
			CoreLibrary.getInstance().removeWalletUpdateStatusListener(this);	
		
		// close the dialogs
		for(Iterator<DialogFragment> ite = dialogList.iterator(); ite.hasNext();) {
			DialogFragment dialog = ite.next();
			if (dialog.isAdded()) {
				dialog.dismiss();
			}
		}
		// The set is emptied after the dismiss pass, so a dialog shown after this pause is tracked
		// afresh.
		dialogList.clear();
	}

	/**
	 * With auto mode on, the main activity leaves the core running past onStop.
	 */
	@Override
	public void onStop() {
		super.onStop();
		uiAccessible = false;
		// do not unregister if autoMode is active
		if (canUpdateCoreLibraryState() && !CoreLibrary.getInstance().isAutoModeOn())
			CoreLibrary.getInstance().onPause(this);
		if (isMonitoringLoginStatus()) 
			CoreLibrary.getInstance().removeLoginStatusListener(this);
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Wallet listeners are removed for the keys in the map now, and the core is shut down only by
	 * the main activity with auto mode off.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (canUpdateCoreLibraryState() && wallets != null) {
			for (String source : wallets.keySet())
				CoreLibrary.getInstance().removeOnWalletChangeListener(source, this);
		}
		if (canUpdateCoreLibraryState() && !CoreLibrary.getInstance().isAutoModeOn()) {
			CLog.w(TAG, WatermarkTrigger.getTrigger(""));
			CoreLibrary.getInstance().shutdown(this);
		}
	}

	/**
	 * This runs before onResume, so clearing requestStart here lets that onResume mark the core
	 * foreground and refresh battery state after the child returns with the boolean extra set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (canUpdateCoreLibraryState()) {
			CoreLibrary.getInstance().onResume(this);
			CoreLibrary.getInstance().setOfferListener(this);
		}
		if (requestCode == REQUEST_CHILD_ACTIVITY){
			CLog.i(getClass().getSimpleName(), WatermarkTrigger.getTrigger("") + data);
			if (data != null && data.getBooleanExtra(WatermarkTrigger.getTrigger(""), false))
				requestStart = false;
		}
	}

	/**
	 * Ensures the requested source is in the wallet map, reloading every source if it is not, then
	 * builds an adapter over that source's list and the core's media pool.
	 */
	public WalletAdapter getListAdapter(Context context, String source, String category,
			String filterConstraint,
			int layout_id,
			int layout_lastItemid,
			int layoutSeparatorActive,
			int layoutSeparatorExpired,
			WalletAdapter.WalletResourceAdapter resAdapter,
			List<NameValuePair> dataViewMap,
			MediaPoolInterface.ImageResource thumbnailSize,
			MediaPoolInterface.ImageResource brandIconSize,
			WalletAdapter.OrderType sortOrder,
			String date_prefix,
			String no_promotion,
			String promotion) {

		//make sure the wallet map is loaded
		if (wallets == null)
			initWallet();
		// A source missing at first load may be present in a newer getWallets result, so the whole
		// map is reloaded.
		if (wallets.get(source) == null) {
			initWallet();
		}

		return new WalletAdapter(context, 
				filterConstraint,
				layout_id, 
				layout_lastItemid,
				layoutSeparatorActive,
				layoutSeparatorExpired,
				resAdapter, 
				CoreLibrary.getInstance().getMediaPoolManager(),
				wallets.get(source),
				category,
				source,
				thumbnailSize,
				brandIconSize,
				sortOrder,
				date_prefix,
				no_promotion,
				promotion);
	}
	
	private DialogFragment currentDialog;
	private HashMap<String, Class<?>> dialogMap;
	/**
	 * Every dialog shown since the last pause; onPause dismisses those still added and clears the
	 * set.
	 */
	HashSet<DialogFragment> dialogList = new HashSet<DialogFragment>();
	/**
	 * Tag to dialog class; read once in onCreate through setDialogs.
	 */
	protected abstract HashMap<String, Class<?>> getDialogs();

	public void setDialogs() {
		dialogMap = getDialogs();
	}

	/**
	 * Closes any current dialog, then builds the class mapped to the tag through its no-argument
	 * constructor and shows it under that tag. Returns null while the UI is not accessible; an
	 * unmapped tag or a class that is not a DialogFragment throws. Only the first Bundle argument
	 * is used.
	 */
	public synchronized DialogFragment displayDialog(String tag, Bundle... args) throws Exception {
		if (!uiAccessible)
			return null;
		if (currentDialog != null) {
			try {
				// Dismiss errors are logged and the reference dropped, so one broken dialog cannot
				// block showing the next.
				currentDialog.dismiss();
			} catch (Exception e) {
				CLog.e(WatermarkTrigger.getTrigger(""), Log.getStackTraceString(e));
			}
			currentDialog = null;
		}
		Class<?> clazz = dialogMap.get(tag);
		if (clazz == null) {
			throw new Exception(WatermarkTrigger.getTrigger("") + tag + WatermarkTrigger.getTrigger(""));
		}
		if (!DialogFragment.class.isAssignableFrom(clazz)) {
			throw new ClassCastException(WatermarkTrigger.getTrigger("") + clazz.getName() + 
					WatermarkTrigger.getTrigger("") + DialogFragment.class.getName() + WatermarkTrigger.getTrigger(""));
		}
		currentDialog = (DialogFragment) clazz.newInstance();
		if (args.length > 0) {
			currentDialog.setArguments(args[0]);
		}
		if (currentDialog == null) {
			throw new Exception(WatermarkTrigger.getTrigger("") + tag + WatermarkTrigger.getTrigger(""));
		}
		currentDialog.show(getFragmentManager(), tag);
		dialogList.add(currentDialog);
		return currentDialog;
	}

	


	// Return the last known location
	public Location returnLocation(){
		// The fused provider returns null when it has no fix, so callers must handle a null
		// location; the result is also kept in the location field.
		location=LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		return location;
	}
}
