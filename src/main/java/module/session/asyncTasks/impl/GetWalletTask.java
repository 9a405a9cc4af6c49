package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.GetWalletObjectRequest;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class GetWalletTask extends SessionManager.NetworkAsyncTask{

	public GetWalletTask(Context applicationContext, SessionManager sessionManager) {
		super(applicationContext);
		this.sessionManager = sessionManager;
	}

	/**
	 * Names of the {@link module.session.postdata.GetWalletPostData} fields the request
	 * posts the wallet type and the wallet time stamp under.
	 */
	private static final String WALLET_TYPE_DATA = "source";
	private static final String TIME_STAMP_DATA = "timeStamp";

	private final SessionManager sessionManager;

	private String apiURL = StringTable.lookup("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());
		
		if(params.length == 0){
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		param = params[0];
		String walletType = getPostedValue(param, WALLET_TYPE_DATA);
		if(walletType == null)
			CLog.w(getClass().getSimpleName(), "no wallet type was posted, the user's wallet can't be matched");
		String stringUrl = param.getUrl() + apiURL;
		GetWalletObjectRequest walletObject = null;
		try {
			walletObject = (GetWalletObjectRequest)SessionManager.connectRESTAPIGson(mContext,stringUrl,  param.getDatas(), GetWalletObjectRequest.class.getName());
		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (JsonIOException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ClassNotFoundException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ConnectTimeoutException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (UnknownHostException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_NO_INTERNET,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (IOException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		

		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(walletObject.error, walletObject.errorMessage);
		if(error.errorCode != 0){
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this,walletObject.requestFromServer,error,walletType,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}

		// the wallet belongs to the user the request was made for, else to the session user
		User user = null;
		if(param instanceof SessionManager.WalletRequestParam)
			user = ((SessionManager.WalletRequestParam) param).user;
		else if(sessionManager != null)
			user = sessionManager.getSessionUser();

		DigitalWallet wallet = null;
		String timeStamp = getPostedValue(param, TIME_STAMP_DATA);

		CLog.w(getClass().getSimpleName(), StringTable.lookup("")+walletType);
		try {
			DigitalWallet newWallet = walletObject.adapt(walletType, user, DigitalOfferXT.class);
			wallet = newWallet;
			DigitalWallet userWallet = (user != null && walletType != null) ? user.getDigitalWallet(walletType) : null;
			if(userWallet != null){
				userWallet.updateWallet(newWallet);
				wallet = userWallet;
				timeStamp = userWallet.getWalletTime();
			}
			CLog.i(getClass().getSimpleName(), StringTable.lookup("")+wallet.getWalletSize());
		} catch (Exception e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		try {
			return endTask(new SessionInterface.WalletUpdateStatus(this,walletObject.requestFromServer,error,walletType,wallet,timeStamp,
					walletObject.getDaily_reset_time(),walletObject.getDaily_catch_left(),walletObject.isScratcherShareEnabled(),
					walletObject.isUserPrivacyOptOut(),walletObject.isDailyScratchersEnabled()));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * @return the value posted under the given name, null when the request did not post it
	 */
	private static String getPostedValue(SessionInterface.NetworkRequestParam param, String name) {
		if(param == null || param.getDatas() == null)
			return null;
		for(NameValuePair pair : param.getDatas()){
			if(pair != null && name.equals(pair.getName()))
				return pair.getValue();
		}
		return null;
	}
}
