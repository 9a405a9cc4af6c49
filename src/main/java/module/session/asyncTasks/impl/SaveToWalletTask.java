/*
 * Sends a wallet-insert request in the background and reports the outcome as a SaveToWalletStatus
 * that may carry the newly saved offer. The parameter's data is posted to the base URL plus a
 * fixed path, and the reply is parsed as WalletInsertObjectRequest. Transport and parsing
 * exceptions each map to a failed status with no offer. A reply with a nonzero error code ends the
 * task with the server's error. Otherwise the reply's success flag decides whether its promotion
 * data is adapted into a DigitalOfferXT and attached.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.WalletInsertObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class SaveToWalletTask extends SessionManager.NetworkAsyncTask{

	public SaveToWalletTask(Context applicationContext) {
		super(applicationContext);
	}

	/**
	 * Set from the string table when the task object is constructed, so every instance appends the
	 * same path.
	 */
	private String apiURL = StringTable.lookup("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// The worker thread takes the task's class name, so logs and thread dumps show which task
		// is running.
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
		
		// Only the first parameter is used; any further ones are ignored.
		param = params[0];
		String stringUrl = param.getUrl() + apiURL;
		WalletInsertObjectRequest walletInsertObject = null;
		try {
			walletInsertObject = (WalletInsertObjectRequest)SessionManager.connectRESTAPIGson(mContext,stringUrl,  param.getDatas(), WalletInsertObjectRequest.class.getName());
		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				// Failed statuses pass false for both the server flag and success, with a null
				// offer.
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON,false,null));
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
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM,false,null) );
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
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,false,null) );
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ConnectTimeoutException e) {
			// The timeout and unknown-host handlers must come before the IOException handler,
			// because both exception types extend IOException.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,false,null) );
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
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERROR_NO_INTERNET, false,null));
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
				return endTask(new SessionInterface.SaveToWalletStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER, false,null));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		

		// Wraps the server's numeric code and message so the status can carry either the server's
		// error or a zero code.
		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(walletInsertObject.error, walletInsertObject.errorMessage);
		// A nonzero server error code ends the task here with success false and no offer, before
		// the promotion data is read.
		if(error.errorCode != 0){
			try {
				return endTask(new SessionInterface.SaveToWalletStatus(this,walletInsertObject.requestFromServer,error,false,null));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		DigitalOffer newOffer = null;
		// The reply's own success flag, not the error code, decides whether an offer is built.
		boolean success = walletInsertObject.success;
	
			CLog.w(getClass().getSimpleName(), StringTable.lookup("")+success);
		try {
			if(success){
				// adapt converts the reply's promotion data into a DigitalOfferXT. If it throws,
				// the broad catch below logs the error and the task still ends with success true
				// and a null offer.
				newOffer = walletInsertObject.allPromotionData.adapt(DigitalOfferXT.class);
			
					CLog.i(getClass().getSimpleName(), StringTable.lookup("")+newOffer);
				return endTask(new SessionInterface.SaveToWalletStatus(this,walletInsertObject.requestFromServer,error,success,newOffer));
			}
		} catch (Exception e) {
			// Catching Exception also catches a reflection failure from the endTask call above. A
			// second endTask call then follows, with no offer.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		try {
			// Reached when success is false or the offer could not be built. For example, a reply
			// with success false gives a status with success false and a null offer, keeping the
			// server flag and the zero error.
			return endTask(new SessionInterface.SaveToWalletStatus(this,walletInsertObject.requestFromServer,error,success,null));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		// Null is returned only when this last endTask call throws.
		return null;
	}
}
