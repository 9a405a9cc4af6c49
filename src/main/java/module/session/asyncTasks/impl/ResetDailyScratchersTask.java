/*
 * Runs a background request that asks the server to reset the daily scratchers and turns the reply
 * into a ResetDailyScratchersStatus. The constructor picks which of two endpoint paths is appended
 * to the caller's base URL. doInBackground then sends the parameter's data through
 * SessionManager.connectRESTAPIGson and names ResetDailyScratchersRequest as the reply type. Each
 * exception class maps to one ErrorCode constant in a failed status. A parsed reply is copied into
 * the status field by field and handed to endTask.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.ResetDailyScratchersRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class ResetDailyScratchersTask extends SessionManager.NetworkAsyncTask {

	/**
	 * Any mode other than 0 selects the second lookup, so modes 1, 2 and -1 all use the same path.
	 */
	public ResetDailyScratchersTask(Context applicationContext, int mode) {
		super(applicationContext);
		if(mode==0)
			apiURL = StringTable.lookup("");
		else
			apiURL = StringTable.lookup("");
	}

	/**
	 * This field has no initializer, so the value set in the constructor stands. An initializer
	 * here would run before the constructor body and be overwritten by it.
	 */
	private String apiURL;
	
	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

		// Naming the worker thread after the task class lets thread dumps and logs show which task
		// is running.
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

		param = params[0];
		// The endpoint path is joined to the base URL by plain concatenation, with no separator
		// added.
		String stringUrl = param.getUrl() + apiURL;
		ResetDailyScratchersRequest resetDailyScratchersRequest = null;
		try {
			// The reply class is passed by name, which is why a ClassNotFoundException can arise;
			// it is reported below as ERROR_INCOMPATIBLEJSON.
			resetDailyScratchersRequest = (ResetDailyScratchersRequest) SessionManager.connectRESTAPIGson(mContext, stringUrl, param.getDatas(),ResetDailyScratchersRequest.class.getName());
		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				// Failed statuses carry false for the server flag, zero for both counts and false
				// for the added flag. Only the error code tells them apart from a real reply with
				// zero counts.
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON,0,0,false));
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
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM,0,0,false));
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
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,0,0,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException and UnknownHostException both extend IOException, so their
			// handlers must stay above the IOException one. Java rejects a subclass catch placed
			// after its superclass catch.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,0,0,false));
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
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERROR_NO_INTERNET,0,0,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		} catch (IOException e) {
			// Any other I/O failure, such as a refused connection or a broken stream, becomes
			// ERRORACCESSSERVER.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.ResetDailyScratchersStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER,0,0,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}

		}

		// The reply's numeric error and its message are wrapped together. This task does not
		// branch on the code, so a server-side error still flows into the status below and the
		// receiver must inspect it.
		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(resetDailyScratchersRequest.error, resetDailyScratchersRequest.errorMessage);


		try {
			// Argument order is task, server flag, error, dailies number, daily catch,
			// scratcher-added flag, the same order the failure statuses above use.
			return endTask(new SessionInterface.ResetDailyScratchersStatus(this,resetDailyScratchersRequest.requestFromServer,error,resetDailyScratchersRequest.getDailiesNumber(),resetDailyScratchersRequest.getDaily_catch(),resetDailyScratchersRequest.isScratcher_added()));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		// Reached only when the endTask call above throws a reflection exception, and the caller
		// then gets null instead of a status.
		return null;

	}
}
