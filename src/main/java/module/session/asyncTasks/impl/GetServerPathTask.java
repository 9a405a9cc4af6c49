/*
 * Fetches the app-load reply through SessionManager.connectRESTAPIGson, which parses it into an
 * AppLoadObjectRequest, and turns each parse or network failure into a ServerPathStatus with a
 * matching error code. When the reply's error code is 0, the task copies the API, media, link and
 * share settings into static fields of A8DataDic, which other code reads afterwards. Every path
 * that produces a status ends through the inherited endTask, and the first request parameter is
 * kept in the inherited param field before the call. The returned ServerPathStatus carries only
 * part of what is stored, so some values reach other code only through A8DataDic.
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

import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.AppLoadObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This is the background task for retrieving the api url, media
 * server urls, tutorial media server url and message from the app load
 * server and storing them in A8DataDic.
 */
public class GetServerPathTask extends SessionManager.NetworkAsyncTask {

	/**
	 * Tag used for the warning and error lines logged after the reply is parsed.
	 */
	private static final String TAG = GetServerPathTask.class.getSimpleName();

	/**
	 * Read from A8DataDic.appLoadApi when the task object is built, so a later change to that
	 * field does not affect a task that already exists. Unlike the other tasks, this address is
	 * used as is and is not joined to param.getUrl().
	 */
	private String apiURL = A8DataDic.appLoadApi;

	public GetServerPathTask(Context context) {
		super(context);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

		// Naming the worker thread after the task makes its log lines and thread dumps easy to
		// tell apart.
		Thread.currentThread().setName(this.getClass().getSimpleName());

		// With no parameter there is no data to send, so the task ends without a status object.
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

		// Only the first parameter is used; any extra ones are ignored.
		param = params[0];

		AppLoadObjectRequest objectRequest = null;

		try {
			// The inner try maps each failure of the call to its own error code. The catches for
			// ConnectTimeoutException and UnknownHostException must stay above the IOException
			// catch, because both are IOException subtypes and a later catch would be unreachable.
			try {
				// The result type is passed by class name, which is why ClassNotFoundException can
				// arise; it is reported as incompatible JSON.
				objectRequest = (AppLoadObjectRequest) SessionManager.connectRESTAPIGson(mContext, apiURL, param.getDatas(), AppLoadObjectRequest.class.getName());
			}catch(JsonSyntaxException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				// Each failure status passes false where a parsed reply supplies its
				// requestFromServer value.
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON));
			}catch(JsonIOException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM));
			}catch(ClassNotFoundException e){
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON));
			}catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT));
			} catch (UnknownHostException he) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(he));
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET));
			} catch (IOException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER));
			}
		}
		catch (InvocationTargetException ite) {
			// The outer catches handle reflective exceptions thrown by endTask inside the inner
			// handlers; the task then returns null with no status.
			ite.printStackTrace();
			return null;
		}
		catch (IllegalAccessException iae) {
			iae.printStackTrace();
			return null;
		}
		
		// Built from the reply's error and errorMessage fields. A code of 0 counts as success in
		// the checks below.
		SessionInterface.ErrorCode errorObj = new SessionInterface.ErrorCode(objectRequest.error, objectRequest.errorMessage);

		// A nonzero code is logged with the server's message and ends the task with that error,
		// passing the reply's requestFromServer value through.
		if(errorObj.errorCode!=0){
			CLog.e(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + errorObj.errorMsg);

			try {
				return endTask(new SessionInterface.ServerPathStatus(this, objectRequest.requestFromServer, errorObj));
			}
			catch (InvocationTargetException ite) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(ite));
			}
			catch (IllegalAccessException iae) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(iae));
			}
		}

		String newApiURL = null;
		String newMediaServerBaseURL = null;
		String mediaServerTutorialURL = null;
		String newMessage = null;
		String mediaServerFromImgUrl = null;
		String mediaServerNetworkImgUrl = null;
		String contactUs = null;
		String rulesURL = null;
		String prizesURL = null;
		String termsURL = null;
		String privacyURL = null;
		String scheduleURL = null;
		String gameScheduleURL = null;
		String facebookShareImg = null;
		int scratcherShareAddAmount = 0;

		boolean isSyndicate = false;

		newApiURL = objectRequest.apiUrl;
		newMediaServerBaseURL = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		mediaServerTutorialURL = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		newMessage = objectRequest.message;
		mediaServerFromImgUrl = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		mediaServerNetworkImgUrl = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		facebookShareImg = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));

		// Each of the two image URLs is rewritten with replace only when it lacks the checked
		// text, so a URL that already contains it keeps its value. replace changes every
		// occurrence, not just the first.
		if(!mediaServerFromImgUrl.contains(pushTokenTask$ReplyServerRequestTask.cdfbcfge("")))
			mediaServerFromImgUrl = mediaServerFromImgUrl.replace(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""), pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		
		if(!mediaServerNetworkImgUrl.contains(pushTokenTask$ReplyServerRequestTask.cdfbcfge("")))
			mediaServerNetworkImgUrl = mediaServerNetworkImgUrl.replace(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""), pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
		
		contactUs = objectRequest.contactUs;
		rulesURL = objectRequest.rules;
		prizesURL = objectRequest.prizesUrl;
		termsURL = objectRequest.termsUrl;
		privacyURL = objectRequest.privacyUrl;
		scheduleURL = objectRequest.scheduleUrl;
		gameScheduleURL = objectRequest.gameScheduleUrl;
		scratcherShareAddAmount = objectRequest.scratcherShareAddAmount;
		
		isSyndicate = objectRequest.isSyndicated;

		// The values are logged at warning level before any of them is stored.
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + newMessage);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + newApiURL);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + newMediaServerBaseURL);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + mediaServerTutorialURL);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + mediaServerFromImgUrl);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + gameScheduleURL);
		CLog.w(TAG, pushTokenTask$ReplyServerRequestTask.cdfbcfge("") + mediaServerNetworkImgUrl);

		// A8DataDic is written only when the code is 0. On a server error the static fields keep
		// their earlier values.
		if(errorObj.errorCode == 0){

			A8DataDic.serverBaseURL = newApiURL;
			A8DataDic.mediaServerBaseUrl = newMediaServerBaseURL;
			A8DataDic.mediaServerTutorialUrl = mediaServerTutorialURL;
			A8DataDic.mediaServerFromImgUrl = mediaServerFromImgUrl;
			A8DataDic.mediaServerNetworkImgUrl = mediaServerNetworkImgUrl;
			A8DataDic.facebookShareImg = facebookShareImg;
			A8DataDic.contactUsUrl = contactUs;
			A8DataDic.rulesUrl = rulesURL;
			A8DataDic.prizesLink = prizesURL;
			A8DataDic.termsUrl = termsURL;
			A8DataDic.privacyUrl = privacyURL;
			A8DataDic.scheduleUrl = scheduleURL;
			A8DataDic.gameScheduleUrl = gameScheduleURL;
			A8DataDic.videoUrl = objectRequest.assets.get(pushTokenTask$ReplyServerRequestTask.cdfbcfge(""));
			A8DataDic.scratcherShareAddAmount = scratcherShareAddAmount;
			A8DataDic.facebookShareMsg = objectRequest.facebookShareMsg;
			A8DataDic.twitterShareMsg = objectRequest.twitterShareMsg;
			// The title, body, button text and upgrade link all come from the one appAlertMessage
			// object in the reply.
			A8DataDic.appDisabledTitle = objectRequest.appAlertMessage.title;
			A8DataDic.appDisabledMessage = objectRequest.appAlertMessage.body;
			A8DataDic.appDisabledButtonText = objectRequest.appAlertMessage.buttonText;
			A8DataDic.mobiDownloadUrl = objectRequest.appAlertMessage.upgradeLinkAndroid;
			A8DataDic.winnersListUrl = objectRequest.winnersListUrl;
			
			A8DataDic.mobiiChatUrl = objectRequest.mobiiChatUrl;
			A8DataDic.entertainmentUrl = objectRequest.entertainmentUrl;
			A8DataDic.mobiiMallUrl = objectRequest.mobiiMallUrl;
			
			A8DataDic.emailVerificationTimeout = objectRequest.emailVerificationTimeout;
			
			// touchValues is cast to ArrayList, so the parsed list must be that class at run time.
			A8DataDic.values = (ArrayList) objectRequest.touchCatch.touchValues;
			A8DataDic.lastUpdated = objectRequest.touchCatch.lastUpdated;
		}

		try {
			// The status carries the message, API and media base URLs and the page links. The
			// tutorial, image, game schedule and video URLs are not passed here and are available
			// only from A8DataDic.
			return endTask(new SessionInterface.ServerPathStatus(
					this, 
					objectRequest.requestFromServer, 
					errorObj, 
					newMessage, 
					newApiURL, 
					newMediaServerBaseURL, 
					objectRequest.autoModeDuration,
					objectRequest.touchCatch,
					contactUs,
					rulesURL,
					prizesURL,
					termsURL,
					privacyURL,
					scheduleURL,
					objectRequest.touchLimitPerDay,
					objectRequest.scratcherShareAddAmount,
					objectRequest.facebookShareMsg,
					objectRequest.twitterShareMsg,
					objectRequest.isDailyScratchersEnabled(),
					objectRequest.appDisabled,
					isSyndicate));
		}
		catch (InvocationTargetException ite) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(ite));
		}
		catch (IllegalAccessException iae) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(iae));
		}
		// Reached only when endTask throws one of the reflective exceptions above.
		return null;
	}
	
}
