/*
 * Logs a user on through a syndicated login request in the background and reports the result as a
 * LoginStatus. The parameter's data goes to the base URL plus a fixed path, and the reply is
 * parsed as SyndicatedUserLoginRequest. Exceptions and nonzero server error codes end the task
 * with a LoginStatus that carries empty credentials. A clean reply passes its session token,
 * secret key, daily reset time, daily catches left, account PIN, new-registration flag,
 * initialized flag and udid through to endTask.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.SyndicatedUserLoginRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class SyndicatedUserLogOnTask extends SessionManager.NetworkAsyncTask {

	public SyndicatedUserLogOnTask(Context applicationContext) {
		super(applicationContext);
	}

	/**
	 * Built from LoginTask's class, so this task's warnings appear under LoginTask's simple name
	 * rather than its own.
	 */
	private static final String TAG = LoginTask.class.getSimpleName();

	private String apiURL = StringTable.lookup("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

		Thread.currentThread().setName(getClass().getSimpleName());

		if(params.length == 0){
			// Logs a warning before ending when no parameter was supplied.
			CLog.w(TAG, StringTable.lookup(""));
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}

		param = params[0];
		// The fixed path is appended to the first parameter's base URL with no separator added.
		String stringUrl = param.getUrl() + apiURL;
		SyndicatedUserLoginRequest userLogin = null;
		try {
			userLogin = (SyndicatedUserLoginRequest) SessionManager.connectRESTAPIGson(mContext,stringUrl,  param.getDatas(), SyndicatedUserLoginRequest.class.getName());
		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				// LoginStatus argument order is task, server flag, error, token, key, reset time,
				// catches left, PIN, new-registration flag, initialized flag, udid. Failures fill
				// these with null, zero, false and an empty udid.
				return endTask(new SessionInterface.LoginStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON, null, null,0,0, null, false, false,""));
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
				return endTask(new SessionInterface.LoginStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM, null,null,0,0, null, false, false,""));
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
				return endTask(new SessionInterface.LoginStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null,null,0,0, null, false, false,""));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ConnectTimeoutException e) {
			// This handler must stay above the IOException handler, because
			// ConnectTimeoutException extends IOException.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.LoginStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null, null,0,0, null, false, false,""));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (IOException e) {
			// There is no UnknownHostException handler here, so a host that cannot be resolved
			// lands in this branch and is reported as ERRORACCESSSERVER rather than
			// ERROR_NO_INTERNET.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.LoginStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER, null,null,0,0, null, false, false,""));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}

		}
		

		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(userLogin.error, userLogin.errorMessage);
		// A nonzero server code ends the task with no token, key or PIN, so a failed status
		// carries no credentials.
		if(error.errorCode != 0){
			try {
				return endTask(new SessionInterface.LoginStatus(this,userLogin.requestFromServer,error, null,null,0,0, null, false, false,""));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		// The reply's user token is passed on as the session id.
		String sessionId = userLogin.userToken;
		String secr_key = userLogin.userSecrKey;
		boolean initialized = userLogin.initialized;
		String udid = userLogin.udid;

			
			try {
				// Unlike the failure paths, this status copies the reply's daily reset time,
				// catches left, PIN and registration flag as received.
				return endTask(new SessionInterface.LoginStatus(this,userLogin.requestFromServer,error, sessionId, secr_key,userLogin.daily_reset_time,userLogin.daily_catch_left, userLogin.userAccountPIN, userLogin.newUserRegistration,initialized,udid));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		// Null is returned only when this last endTask call throws.
		return null;
	}
}
