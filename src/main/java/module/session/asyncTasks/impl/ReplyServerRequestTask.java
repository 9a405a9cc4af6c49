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
import module.session.objects.RestObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class ReplyServerRequestTask extends SessionManager.NetworkAsyncTask {

	public ReplyServerRequestTask(Context context) { super(context); }

	private String apiURL;
	{
		apiURL = pushTokenTask$ReplyServerRequestTask.decode("");
	}

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		RestObjectRequest replyServerRequestObject = null;
		
		Thread.currentThread().setName(this.getClass().getSimpleName());
		
		if(params.length == 0) {
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		param = params[0];

		// PERFORM SERVER OPERATION AND STORE JSON
		String url = param.getUrl() + apiURL;
		try {
			try {
				replyServerRequestObject = SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), RestObjectRequest.class.getName());
			} catch (JsonSyntaxException jse) {
				CLog.e(getClass().getName(), Log.getStackTraceString(jse));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON));
			} catch (JsonIOException jie) {
				CLog.e(getClass().getName(), Log.getStackTraceString(jie));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM));
			} catch (ClassNotFoundException cnfe) {
				CLog.e(getClass().getName(), Log.getStackTraceString(cnfe));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false,	SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON));
			} catch(ConnectTimeoutException cte) {
				CLog.e(getClass().getName(), Log.getStackTraceString(cte));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT));
			} catch(UnknownHostException uke) {
				CLog.e(getClass().getName(), Log.getStackTraceString(uke));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false,
						SessionInterface.ErrorCode.ERROR_NO_INTERNET));
			} catch (IOException ioe) {
				CLog.e(getClass().getName(), Log.getStackTraceString(ioe));
				return endTask(new SessionInterface.ReplyServerRequestStatus(this, false,
						SessionInterface.ErrorCode.ERRORACCESSSERVER));
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}

		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(replyServerRequestObject.error,
				replyServerRequestObject.errorMessage);

		if (error.errorCode != 0) {
			try {
				return endTask(new SessionInterface.ReplyServerRequestStatus(this,
						replyServerRequestObject.requestFromServer, error));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		try {
			return endTask(new SessionInterface.ReplyServerRequestStatus(this,
					replyServerRequestObject.requestFromServer, error));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		
		return null;
	}

}
