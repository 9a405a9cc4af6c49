/*
 * Requests terms data by joining a fixed path to the base URL in the first request parameter and
 * passing that parameter's data to SessionManager.connectRESTAPIGson. Parse and network failures
 * each become a GetTermsStatus with an error code and a null payload. A reply with a nonzero error
 * code also ends with a null payload, and a successful reply passes the whole parsed
 * GetTermsObjectRequest to callers. Every status goes out through the inherited endTask, and the
 * first parameter is kept in the inherited param field.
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
import module.session.objects.GetTermsObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class GetTermsTask extends SessionManager.NetworkAsyncTask{

	public GetTermsTask(Context context) {
		super(context);
	}
	
	/**
	 * Path suffix appended to param.getUrl(); it is set when the task object is built.
	 */
	private String apiURL = pushTokenTask$ReplyServerRequestTask.cdfbcfge("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());

		// With no parameter there is no base URL or data, so the task ends without a status
		// object.
		if (params.length == 0) {
			try {
				return endTask();
			}
			catch (InvocationTargetException ite) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(ite));
			}
			catch (IllegalAccessException iae) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(iae));
			}
		}

		// Only the first parameter is read; any extra ones are ignored.
		param = params[0];

		GetTermsObjectRequest objectRequest = null;
		// Plain concatenation adds no separator, so the base URL and the suffix must join
		// correctly on their own.
		String fullURL = param.getUrl() + apiURL;

		try {
			try {
				// The result type is passed by name, which is why ClassNotFoundException appears
				// among the handled failures.
				objectRequest = (GetTermsObjectRequest) SessionManager.connectRESTAPIGson(mContext, fullURL, param.getDatas(), GetTermsObjectRequest.class.getName());
			}catch(JsonSyntaxException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, null));
			}catch(JsonIOException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, null));
			}catch(ClassNotFoundException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null));
			}catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null));
			} catch (UnknownHostException he) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(he));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, null));
			} catch (IOException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, null));
			}

		}
		catch (InvocationTargetException ite) {
			// These catch reflective exceptions thrown by endTask in the inner handlers; the task
			// then returns null.
			ite.printStackTrace();
			return null;
		}
		catch (IllegalAccessException iae) {
			iae.printStackTrace();
			return null;
		}
		
		SessionInterface.ErrorCode errorObj = new SessionInterface.ErrorCode(objectRequest.error, objectRequest.errorMessage);
		
		// For a nonzero code the payload is null, so callers get only the error and its message.
		if(errorObj.errorCode!=0){
			try {
				return endTask(new SessionInterface.GetTermsStatus(this, objectRequest.requestFromServer, errorObj, null));
			}
			catch (InvocationTargetException ite) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(ite));
			}
			catch (IllegalAccessException iae) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(iae));
			}
		}
		
		try {
			// On success the whole parsed reply is handed over rather than selected fields, so
			// callers read the terms from the object itself.
			return endTask(new SessionInterface.GetTermsStatus(this, objectRequest.requestFromServer, errorObj, objectRequest));
		}
		catch (InvocationTargetException ite) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(ite));
		}
		catch (IllegalAccessException iae) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(iae));
		}
		// Reached only when endTask throws one of the reflective exceptions.
		return null;
	}

}
