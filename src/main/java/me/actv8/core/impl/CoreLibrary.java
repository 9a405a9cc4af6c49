package me.actv8.core.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.BatteryLevelReceiver;
import me.actv8.core.util.CLog;

import module.MediaPool.MediaPoolInterface;
import module.Trigger.TriggerInterface;
import module.Trigger.abstractClasses.AbstractTrigger;
import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.postdata.CatchPromotionPostData_new;
import module.session.postdata.PostDataInterface;

/**
 * Facade of the library: creates the modules through the ModuleFactory, joins them to the user and the
 * session manager core, and relays the session callbacks to the listeners the activities register.
 */
public class CoreLibrary implements CoreInterface, TriggerInterface.OnCodeTriggerEventListener,
		SessionInterface.GetServerPathStatusCallback, SessionInterface.NewUserStatusCallback,
		SessionInterface.LoginStatusCallback, SessionInterface.GetWalletCallback,
		SessionInterface.CatchItemCallback, SessionInterface.RequestFromServerCallBack {

	private final static String TAG = CoreLibrary.class.getSimpleName();

	private static CoreLibrary instance;

	/**
	 * last known location, kept by the LocationProvider
	 */
	Location location;

	private CoreInterface.OnInitListener initListener;
	private SessionInterface<Context> sessionManager;
	private MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool;
	private Collection<? extends TriggerInterface> triggers = new ArrayList<TriggerInterface>();
	private SMCore smCore;
	private User user;
	private BatteryLevelReceiver batteryReceiver;

	private boolean initialized = false;
	private boolean foreground = false;
	private boolean batteryLow = false;
	private boolean charging = false;
	private long autoModeDuration = 0;

	private final Set<SessionInterface.LoginStatusCallback> loginListeners = new CopyOnWriteArraySet<>();
	private final Set<SessionInterface.GetWalletCallback> walletUpdateListeners = new CopyOnWriteArraySet<>();
	private CoreInterface.OfferListener offerListener;
	private SessionInterface.RequestFromServerCallBack requestFromServerListener;

	public static synchronized CoreLibrary getInstance() {
		if (instance == null) {
			instance = new CoreLibrary();
		}
		return instance;
	}

	/**
	 * Creates the modules, the user and the session manager core, then loads the server paths.
	 * The outcome reaches the context's OnInitListener through onInitDone.
	 *
	 * @param context the main activity: it is the OnInitListener and the location source
	 */
	@SuppressWarnings("unchecked")
	public void init(String sdkOwner, String apiVersion, String sdkVersion, String apiKey, Context context) {
		if (context instanceof CoreInterface.OnInitListener)
			initListener = (CoreInterface.OnInitListener) context;
		user = new User(new PreferencesUserData(this, context), new LocationProvider(this, context));
		registerBatteryReceiver(context);
		ModuleFactory factory = ModuleFactory.getInstance();
		factory.init(context.getApplicationContext());
		try {
			sessionManager = (SessionInterface<Context>) factory.getSessionModule();
			mediaPool = factory.getMediaPoolModule();
			triggers = factory.getTriggerModule();
			for (TriggerInterface trigger : triggers) {
				trigger.setOnTriggerEventListener(this);
				trigger.init(context);
			}
			sessionManager.init(sdkOwner, apiVersion, sdkVersion, user,
					new SessionInterface.DeviceInfo(null, Build.MODEL, "android", Build.VERSION.RELEASE), context, apiKey);
			mediaPool.init(context.getApplicationContext());
		} catch (Exception e) {
			CLog.e(TAG, Log.getStackTraceString(e));
			initDone(CoreInterface.InitState.FAILED, new SessionInterface.ErrorCode(
					SessionInterface.ErrorCode.ERRORGENERIC.errorCode, e.toString()));
			return;
		}
		smCore = factory.getSMModule();
		smCore.init(sessionManager);
		smCore.start();

		HashMap<String, Object> inputs = new HashMap<>();
		inputs.put(StringDecryptor.decrypt(""), sessionManager.getApiKey());
		queue(SessionInterface.NetworkTaskType.APPLOAD, "", PostDataInterface.PostDataType.APPLOADPD, inputs, this);
	}

	private void initDone(CoreInterface.InitState state, SessionInterface.ErrorCode... errorCode) {
		initialized = state == CoreInterface.InitState.INITIALIZED;
		if (initListener != null)
			initListener.onInitDone(state, errorCode);
	}

	/**
	 * Builds a request's post data and queues it on the session manager core.
	 */
	private void queue(SessionInterface.NetworkTaskType taskType, String url, PostDataInterface.PostDataType dataType,
			HashMap<String, Object> inputs, SessionInterface.NetworkStatusCallback listener) {
		SessionInterface.NetworkRequestParam param = new SessionInterface.NetworkRequestParam(url,
				PostDataInterface.PostDataFactory.getPostData(sessionManager, dataType, inputs).getPostData(),
				taskType, listener);
		smCore.addState(new SMCore.SMState(listener, taskType, param));
	}

	private void registerBatteryReceiver(Context context) {
		if (batteryReceiver != null)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		batteryReceiver = new BatteryLevelReceiver();
		context.getApplicationContext().registerReceiver(batteryReceiver, filter);
	}

	@Override
	public void onGetServerPath(SessionInterface.ServerPathStatus status) {
		if (status.getErrorCode().errorCode != 0) {
			initDone(CoreInterface.InitState.FAILED, status.getErrorCode());
			return;
		}
		autoModeDuration = status.getAutoModeDuration();
		smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.NEWUSERTASK, null));
	}

	@Override
	public void onNewUser(SessionInterface.NewUserStatus status) {
		if (status.getErrorCode().errorCode != 0) {
			initDone(CoreInterface.InitState.FAILED, status.getErrorCode());
			return;
		}
		sessionManager.updateUdid(status.getUdid());
		if (user.getSecrKey() == null)
			user.setSecrKey(status.getUserSecrKey());
		user.save();
		initDone(CoreInterface.InitState.INITIALIZED);
		if (user.getLoginType() == User.LoginType.EMAILLOGIN_SAVED) {
			SessionInterface.NetworkRequestParam param = sessionManager.generateLoginParam(this);
			smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.LOGINTASK, param));
		}
	}

	@Override
	public void onLogin(SessionInterface.LoginStatus status) throws InterruptedException {
		if (status.getErrorCode().errorCode == 0) {
			user.setSessionToken(status.getSessionId());
			user.save();
			refreshWallets();
		}
		for (SessionInterface.LoginStatusCallback listener : loginListeners)
			listener.onLogin(status);
	}

	/**
	 * Queues a wallet request for each wallet of the user.
	 */
	private void refreshWallets() {
		for (DigitalWallet wallet : user.getDigitalWallets()) {
			HashMap<String, Object> inputs = new HashMap<>();
			inputs.put(StringDecryptor.decrypt(""), wallet.getSource());
			inputs.put(StringDecryptor.decrypt(""), wallet.getWalletTime());
			SessionManager.WalletRequestParam param = new SessionManager.WalletRequestParam(A8DataDic.serverBaseURL,
					PostDataInterface.PostDataFactory.getPostData(sessionManager,
							PostDataInterface.PostDataType.GETWALLETDP, inputs).getPostData(), user, this);
			smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.GETWALLETTASK, param));
		}
	}

	@Override
	public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
		for (SessionInterface.GetWalletCallback listener : walletUpdateListeners)
			listener.onWalletUpdate(status);
	}

	@Override
	public void onTriggerEvent(AbstractTrigger.CodeTriggerEvent event) {
		AbstractTrigger.TriggerData data = event.getValue();
		HashMap<String, Object> inputs = new HashMap<>();
		inputs.put(StringDecryptor.decrypt(""), data.id);
		inputs.put(StringDecryptor.decrypt(""), CatchPromotionPostData_new.TriggerType.push);
		inputs.put(StringDecryptor.decrypt(""), event.isAdd() ? CatchPromotionPostData_new.TriggerMode.ADD
				: CatchPromotionPostData_new.TriggerMode.REMOVE);
		queue(SessionInterface.NetworkTaskType.CATCHTASK, A8DataDic.serverBaseURL,
				PostDataInterface.PostDataType.CATCHPROMODP_NEW, inputs, this);
	}

	@Override
	public void onTriggerStatus(TriggerInterface.TriggerStatus status) {
		CLog.i(TAG, "trigger status " + status);
	}

	@Override
	public void onCatchItem(SessionInterface.CatchItemStatus status) {
		if (offerListener != null)
			offerListener.onNewOffer(status.getOffer(), status);
	}

	@Override
	public void onRequestFromServerStatus(SessionInterface.RequestFromServerStatus status) {
		if (requestFromServerListener != null)
			requestFromServerListener.onRequestFromServerStatus(status);
	}

	public void addLoginStatusListener(SessionInterface.LoginStatusCallback listener) {
		loginListeners.add(listener);
	}

	public void removeLoginStatusListener(SessionInterface.LoginStatusCallback listener) {
		loginListeners.remove(listener);
	}

	public void addWalletUpdateStatusListener(SessionInterface.GetWalletCallback listener) {
		walletUpdateListeners.add(listener);
	}

	public void removeWalletUpdateStatusListener(SessionInterface.GetWalletCallback listener) {
		walletUpdateListeners.remove(listener);
	}

	public void setRequestFromServerListener(SessionInterface.RequestFromServerCallBack listener) {
		requestFromServerListener = listener;
	}

	public void setOfferListener(CoreInterface.OfferListener listener) {
		offerListener = listener;
	}

	/**
	 * @return the user's wallet for this source, created on first use; null before the user exists
	 */
	private DigitalWallet getWallet(String source) {
		if (user == null)
			return null;
		if (user.getDigitalWallet(source) == null) {
			user.addDigitalWallet(new DigitalWallet(source, user));
		}
		return user.getDigitalWallet(source);
	}

	public void addOnWalletChangeListener(String source, DigitalWallet.WalletListener listener) {
		DigitalWallet wallet = getWallet(source);
		if (wallet != null)
			wallet.addOnWalletChangedListener(listener);
	}

	public void removeOnWalletChangeListener(String source, DigitalWallet.WalletListener listener) {
		DigitalWallet wallet = user == null ? null : user.getDigitalWallet(source);
		if (wallet != null)
			wallet.removeOnWalletChangedListener(listener);
	}

	public List<DigitalOfferLight> getWalletLightInfoList(String source) {
		DigitalWallet wallet = getWallet(source);
		return wallet == null ? null : wallet.getLightList();
	}

	public MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> getMediaPoolManager() {
		return mediaPool;
	}

	private boolean isMain(Context context) {
		return context instanceof CoreInterface.ActivityInfo && ((CoreInterface.ActivityInfo) context).isMainActivity();
	}

	public void onResume(Context context) {
		if (!initialized || !isMain(context))
			return;
		sessionManager.updateContext(context);
		for (TriggerInterface trigger : triggers) {
			try {
				trigger.start(context);
			} catch (TriggerInterface.ResourceInitException e) {
				CLog.e(TAG, Log.getStackTraceString(e));
			}
		}
		if (requestFromServerListener != null && isUserLogged())
			smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.REQUESTFROMSERVER, null));
	}

	public void onPause(Context context) {
		if (!initialized || !isMain(context) || isAutoModeOn())
			return;
		for (TriggerInterface trigger : triggers)
			trigger.stop(context);
	}

	public void shutdown(Context context) {
		if (smCore != null)
			smCore.shutdown();
		for (TriggerInterface trigger : triggers)
			trigger.shutdown();
		if (batteryReceiver != null)
			context.getApplicationContext().unregisterReceiver(batteryReceiver);
		batteryReceiver = null;
		loginListeners.clear();
		walletUpdateListeners.clear();
		offerListener = null;
		requestFromServerListener = null;
		initialized = false;
	}

	/**
	 * Reports to the server whether the app is in the foreground (1) or in the background (0).
	 */
	public void setIsForeground(boolean foreground) {
		if (initialized && this.foreground != foreground)
			sessionManager.sessionStatus(null, foreground ? 1 : 0);
		this.foreground = foreground;
	}

	public void setBatteryLevel(boolean isLow) {
		batteryLow = isLow;
	}

	public void setBatteryChargeState(boolean charging) {
		this.charging = charging;
	}

	/**
	 * Auto mode keeps the triggers listening in the background: the server enables it with a duration,
	 * and a low battery suspends it unless the device is charging.
	 */
	public boolean isAutoModeOn() {
		return autoModeDuration > 0 && (!batteryLow || charging);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isUserLogged() {
		return sessionManager != null && sessionManager.isSessionLogged();
	}
}
