/*
 * Defines a base for background network tasks. A request parameter is stored with setParam before
 * the task runs. getSync then blocks the caller until the task's result is ready, logging and
 * rethrowing interruption or execution failures.
 */
package module.session.impl;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import me.actv8.core.util.CLog;

import module.session.SessionAsyncTaskInterface;
import module.session.SessionInterface;

public interface SessionTaskInterface {

    abstract class AbstractNetworkAsyncTask
            extends AsyncTask<SessionInterface.NetworkRequestParam, Integer, SessionInterface.NetworkRequestStatus>
            implements SessionAsyncTaskInterface {
        /**
         * Stays null until setParam is called, so getParam returns null on a task that was never
         * given a parameter.
         */
        protected SessionInterface.NetworkRequestParam param = null;

        /**
         * @return param
         */
        @Override
        public SessionInterface.NetworkRequestParam getParam() {
            return this.param;
        }

        /**
         * @param param input request param extended of NetworkRequestParam
         */
        public void setParam(SessionInterface.NetworkRequestParam param) {
            this.param = param;
        }

        /**
         * get the NetworkRequestStatus object, this method should be blocked
         *
         * @return Object  Sync status
         */
        @Override
        public Object getSync() throws ExecutionException, InterruptedException {
            try {
                // AsyncTask.get waits for the background work to finish, so calling getSync on the
                // main thread blocks that thread.
                return this.get();
            } catch (InterruptedException e) {
                CLog.e(StringDecryptor.decrypt(""),
                        Log.getStackTraceString(e));
                // Rethrown unchanged after logging, so the caller still sees the original failure.
                throw e;
            } catch (ExecutionException e) {
                CLog.e(StringDecryptor.decrypt(""),
                        Log.getStackTraceString(e));
                throw e;
            }
        }
    }

}
