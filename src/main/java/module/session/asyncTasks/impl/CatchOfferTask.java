/*
 * Sends one catch-offer request in the background and reports the result as a
 * SessionInterface.CatchItemStatus through endTask. The first parameter's base URL plus a fixed
 * path is posted with the parameter's data, and the reply is parsed into a
 * GetPromotionObjectRequest. Every failure status has null offer fields, zero counters and a false
 * share flag. On success, the reply is adapted into a DigitalOfferXT, and its daily reset time,
 * remaining daily catches and scratcher-share flag go into the status. The code also writes the
 * shared static A8DataDic.index as a side effect. Every status, success or failure, ends with the
 * value of the third entry in the request data, so that list must hold at least three entries.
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
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.GetPromotionObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class CatchOfferTask extends SessionManager.NetworkAsyncTask {

	public CatchOfferTask(Context context) { super(context); }

	/**
	 * Endpoint path appended to the base URL; the instance initializer sets it once per task
	 * instance.
	 */
	private String apiURL;
	{
		apiURL = pushTokenTask$ReplyServerRequestTask.decode("");
	}

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		GetPromotionObjectRequest promotionObject = null;
		
		// Names the worker thread after this class so its work can be told apart in logs and
		// thread dumps.
		Thread.currentThread().setName(this.getClass().getSimpleName());
		
		// Without parameters no request can be formed, so the task ends with the no-argument
		// endTask.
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
				promotionObject = (GetPromotionObjectRequest) SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), GetPromotionObjectRequest.class.getName());
			} catch (JsonSyntaxException jse) {
				CLog.e(getClass().getName(), Log.getStackTraceString(jse));
				// get(2) reads the third request-data entry; a list shorter than three throws
				// IndexOutOfBoundsException here, inside the catch handler, and that exception is
				// not caught.
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch (JsonIOException jie) {
				CLog.e(getClass().getName(), Log.getStackTraceString(jie));
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, null,
						null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch (ClassNotFoundException cnfe) {
				CLog.e(getClass().getName(), Log.getStackTraceString(cnfe));
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch(ConnectTimeoutException cte) {
				CLog.e(getClass().getName(), Log.getStackTraceString(cte));
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch(UnknownHostException uke) {
				CLog.e(getClass().getName(), Log.getStackTraceString(uke));
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch (IOException ioe) {
				CLog.e(getClass().getName(), Log.getStackTraceString(ioe));
				return endTask(new SessionInterface.CatchItemStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}

		// Combines the server's error number and message; any non-zero code takes the error branch
		// below.
		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(promotionObject.error,
				promotionObject.errorMessage);

		if (error.errorCode != 0) {
			try {
				return endTask(new SessionInterface.CatchItemStatus(this,
						promotionObject.requestFromServer, error,
						null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}

		
		
		
		// Selects an entry of the static A8DataDic.values by catches used today, wrapped by the
		// list size. For example, a limit of 5 with 2 left and 3 values gives (5 - 2) % 3 = 0.
		// Java's % keeps the sign of the dividend, so a larger remaining count than the limit
		// gives zero or a negative index. An empty values list throws ArithmeticException.
		A8DataDic.index = ((promotionObject.touchLimitPerDay - promotionObject.getDaily_catch_left()) % A8DataDic.values.size()); 
		// Both stay null and are passed into the success status as they are.
		String sessionId = null;
		String secr_key = null;
		

		
		DigitalOffer dOffer = null;
        try {
            // Converts the promotion reply into a DigitalOfferXT; any exception here ends the task
            // with ERRORGENERIC while still keeping the server flag.
            dOffer = promotionObject.adapt(DigitalOfferXT.class);
        } catch (Exception e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
            try {
            	return endTask(new SessionInterface.CatchItemStatus(this, promotionObject.requestFromServer, SessionInterface.ErrorCode.ERRORGENERIC,
    					null, null, null, 0, 0, false, param.getDatas().get(2).getValue()));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
        }
		
		try {
			
			// Success status: the parsed offer, daily reset time, catches left and share flag,
			// plus the third request-data value.
			return endTask(new SessionInterface.CatchItemStatus(this, promotionObject.requestFromServer, error,
					sessionId, secr_key, dOffer, promotionObject.getDaily_reset_time(), 
					promotionObject.getDaily_catch_left(), promotionObject.isScratcherShareEnabled(), param.getDatas().get(2).getValue()));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		
		return null;
	}

}
