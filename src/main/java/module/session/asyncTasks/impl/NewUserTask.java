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
import module.session.objects.UserNewObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class NewUserTask extends SessionManager.NetworkAsyncTask {

	public NewUserTask(Context applicationContext) {
		super(applicationContext);
	}

	private static final String TAG = NewUserTask.class.getSimpleName();

	private String apiURL = StringTable.lookup("");

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

		Thread.currentThread().setName(getClass().getSimpleName());

		if(params.length == 0){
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
		String stringUrl = param.getUrl() + apiURL;
		UserNewObjectRequest userNew = null;
		try {
			userNew = (UserNewObjectRequest) SessionManager.connectRESTAPIGson(mContext,stringUrl,  param.getDatas(), UserNewObjectRequest.class.getName());
		} catch (JsonSyntaxException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERROR_MALFORMJSON, null, null));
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
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERRORJSONSTREAM, null, null));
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
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null, null));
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
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null, null));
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
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERROR_NO_INTERNET, null, null));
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
				return endTask(new SessionInterface.NewUserStatus(this,false,SessionInterface.ErrorCode.ERRORACCESSSERVER, null, null));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}

		}
		

		SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(userNew.error, userNew.errorMessage);
		if(error.errorCode != 0){
			try {
				return endTask(new SessionInterface.NewUserStatus(this,userNew.requestFromServer,error, null, null));
			} catch (InvocationTargetException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		try {
			return endTask(new SessionInterface.NewUserStatus(this,userNew.requestFromServer,error, userNew.userSecrKey, userNew.udid));
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		return null;
	}
}
