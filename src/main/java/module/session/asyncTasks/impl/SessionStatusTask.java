/*
 * Fetches the session status from the server in the background. When the reply carries touch data
 * newer than the cached copy, it refreshes the process-wide cache held in A8DataDic's static
 * fields. The reply is parsed as SessionObjectRequest, and each transport or parsing exception
 * becomes a SessionStatusUpdateStatus with a fixed error code. A nonzero server error code ends
 * the task before the cache is touched. Otherwise the cache is updated first and the status is
 * returned afterwards through endTask.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.SessionObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class SessionStatusTask extends SessionManager.NetworkAsyncTask{

	public SessionStatusTask(Context context) {
		super(context);
	}

	/**
	 * Set from a string table lookup when the task object is constructed; the path is appended to
	 * each call's base URL.
	 */
	private String apiURL = StringTable.lookup("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

		Thread.currentThread().setName(getClass().getSimpleName());

		if(params.length == 0){
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}

		// Only the first parameter is read, and its base URL is joined to the path by plain
		// concatenation.
		param = params[0];
		String stringUrl = param.getUrl() + apiURL;
		SessionObjectRequest sessionStatusObject = null;
		try {
			// The reply class is named by string, so a failed lookup of that class raises
			// ClassNotFoundException, which is reported as ERROR_INCOMPATIBLEJSON.
			sessionStatusObject = (SessionObjectRequest) SessionManager.connectRESTAPIGson(mContext,stringUrl,  param.getDatas(), SessionObjectRequest.class.getName());

		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON));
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
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM));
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
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ConnectTimeoutException e) {
			// This handler and the unknown-host one must stay above the IOException handler, since
			// both exceptions are IOException subclasses.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT) );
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
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERROR_NO_INTERNET));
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
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}

		}

		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(sessionStatusObject.error, sessionStatusObject.errorMessage);

		// Checking the code here stops an error reply from overwriting the cached touch values
		// below.
		if(error.errorCode != 0){
			try {
				return endTask(new SessionInterface.SessionStatusUpdateStatus(this,sessionStatusObject.requestFromServer,error));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		// refresh the cached touch values only when the server has newer ones
		if(A8DataDic.lastUpdated < sessionStatusObject.touchCatch.lastUpdated){
			// The touch value list replaces the cached list as a whole. The raw ArrayList cast
			// needs the parsed list to be an ArrayList at run time, or a ClassCastException is
			// thrown.
			A8DataDic.values = (ArrayList) sessionStatusObject.touchCatch.touchValues;
			// Storing the server's timestamp makes a later reply with the same timestamp skip this
			// block, because the comparison above is strict.
			A8DataDic.lastUpdated = sessionStatusObject.touchCatch.lastUpdated;
			// The index is recomputed only for a logged-in user, as touches used today modulo the
			// list size. For example, a limit of 10, 3 left and 4 values gives (10 - 3) % 4 = 3.
			// The list must be non-empty here, since % 0 throws ArithmeticException.
			if(CoreLibrary.getInstance().isUserLogged())
				A8DataDic.index = (sessionStatusObject.touchLimitPerDay - sessionStatusObject.daily_catch_left) % A8DataDic.values.size();
			// The share amount is copied only inside this block, so it changes only when the touch
			// timestamp advances.
			A8DataDic.scratcherShareAddAmount = sessionStatusObject.scratcherShareAddAmount;
		}
		try {
			// The final status carries the reply's server flag and its zero error code.
			return endTask(new SessionInterface.SessionStatusUpdateStatus(this,sessionStatusObject.requestFromServer,error));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		// Null is returned only when the final endTask call throws.
		return null;
	}

}
