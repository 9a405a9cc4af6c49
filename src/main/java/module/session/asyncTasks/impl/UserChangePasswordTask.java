/*
 * Runs a change-password request off the main thread. doInBackground takes the first request
 * parameter, appends this task's endpoint suffix to its base URL, and sends the parameter's data
 * through SessionManager.connectRESTAPIGson. It then hands a UserChangePasswordStatus to endTask
 * and returns whatever endTask returns. Each JSON or network failure is logged and turned into a
 * failed status with a fixed error code; a parsed reply supplies the flag, error code and display
 * message. The parameter is stored on the inherited param field before the URL is built from it.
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
import module.session.objects.UserForgotPasswordObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class UserChangePasswordTask extends SessionManager.NetworkAsyncTask {
    public UserChangePasswordTask(Context context) {
        super(context);
    }

    /**
     * Endpoint suffix appended to the caller's base URL; it comes from the decode call and is
     * fixed once per instance.
     */
    private String apiURL = pushTokenTask$ReplyServerRequestTask.decode("");

    @Override
    protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
        // Names the worker thread after the task, e.g. "UserChangePasswordTask", so log lines and
        // thread dumps show which request is running.
        Thread.currentThread().setName(this.getClass().getSimpleName());

        // Immediately say Stop if no URL
        if (params.length == 0) {
            try {
                // With no parameter there is no base URL to call, so the task is ended without a
                // status; reflective exceptions from endTask are only logged here.
                return this.endTask();
            } catch (InvocationTargetException e1) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e1));
            }
        }

        // Get Url from Parameter
        param = params[0];

        // Setup the return value.
        UserForgotPasswordObjectRequest resultObj = null;

        // Add context & apiURL
        final String url = param.getUrl() + apiURL;

        try {
            try {
                // The reply type is passed by class name, so a name that cannot be resolved
                // arrives as ClassNotFoundException and is reported as ERROR_INCOMPATIBLEJSON
                // below.
                resultObj = (UserForgotPasswordObjectRequest) SessionManager.connectRESTAPIGson(mContext, url,
                        param.getDatas(), UserForgotPasswordObjectRequest.class.getName());

            } catch (JsonSyntaxException ex) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(ex));
                // Failure statuses carry false for the server flag and a null display message;
                // only the error code differs per exception.
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERROR_MALFORMJSON, null));
            } catch (JsonIOException ex) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(ex));
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERRORJSONSTREAM, null));
            } catch (ClassNotFoundException ex) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(ex));
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null));
            } catch (ConnectTimeoutException e) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null));
            } catch (UnknownHostException e) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERROR_NO_INTERNET, null));
            } catch (IOException e) {
                // Reached only by IOException subtypes not handled above; ConnectTimeoutException
                // and UnknownHostException are IOException subclasses, so Java requires their
                // catches to come first or the timeout and no-internet codes could never be
                // chosen.
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
                return this.endTask(new SessionInterface.UserChangePasswordStatus(this, false,
                        SessionInterface.ErrorCode.ERRORACCESSSERVER, null));
            }
        } catch (InvocationTargetException e1) {
            // These outer catches take the reflective exceptions that endTask can throw from the
            // inner failure branches; they print the trace and give the caller null instead of a
            // status.
            e1.printStackTrace();
            return null;
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
            return null;
        }

        // Setup Error Code for Response
        final SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(resultObj.error, resultObj.errorMessage);

        // End Connection Return the Call
        try {
            // Success path: the server's requestFromServer flag, the error built from error and
            // errorMessage, and displayMessage all go into the status.
            return this.endTask(new SessionInterface.UserChangePasswordStatus(this, resultObj.requestFromServer, error, resultObj.displayMessage));
        } catch (InvocationTargetException e) {
            CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
        }

        // Reached only when the final endTask call throws one of the reflective exceptions, so the
        // caller receives null.
        return null;
    }
}
