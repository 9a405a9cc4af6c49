package me.actv8.core.impl;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

/**
 * @description: This class serves as a controller for module session manager. It provides services to
 * session manager, a facade to insulate session manager from internal changes of library and
 * a task handler to queue all asynchronous operations of session manager module.
 *
 */

final class SMCore {
	private final static String TAG = SMCore.class.getSimpleName();

	private static String TAG() {

		return TAG + StringDecryptor.decrypt("") + Thread.currentThread().getStackTrace()[3].getLineNumber();
	}

	protected SMCore() {
		CLog.i(TAG(), StringDecryptor.decrypt(""));

		taskList = new LinkedBlockingQueue<>();
		//initialise error count
		errorCount = new HashMap<>();
	}

	/**
	 * Keeps track of the number of errors for each network task type.
	 */
	private HashMap<SessionInterface.NetworkTaskType, Integer> errorCount;

	/**
	 * Queue to store the tasks to be processed by the main task
	 */
	private LinkedBlockingQueue<SMState> taskList;

	/**
	 * Key reference to session manager module
	 */
	private SessionInterface<?> sessionManager;

	/**
	 * Internal reference to task that runs in an infinite loop to process the user or system triggered
	 * tasks asynchronously queued by the UI thread
	 */
	private SMWorkerTask mainTask = null;

	/**
	 * Key details of task to be performed. This is an internal state of main dispatcher task.
	 */
	protected static class SMState {
		private SessionInterface.NetworkStatusCallback listener;
		private SessionInterface.NetworkTaskType taskType;
		private SessionInterface.NetworkRequestParam param;

		public SMState(SessionInterface.NetworkStatusCallback listener, SessionInterface.NetworkTaskType taskType, SessionInterface.NetworkRequestParam param) {
			//key attributes for dispatcher task
			this.listener = listener;
			this.taskType = taskType;
			this.param = param;
		}
	}

	/**
	 * Updates the error count for a particular task type
	 */
	protected void increaseErrorCount(SessionInterface.NetworkTaskType task) {
		if (errorCount.containsKey(task)) {
			Integer value = errorCount.get(task);
			errorCount.put(task, value + 1);
		} else {
			CLog.v(TAG(), StringDecryptor.decrypt("") + task.name());
			errorCount.put(task, 1);
		}
	}

	/**
	 * Resets the error count for a particular task type
	 */
	protected void resetErrorCount(SessionInterface.NetworkTaskType task) {
		errorCount.put(task, 0);
	}

	/**
	 * Obtains error count for a task type
	 */
	protected int getErrorCount(SessionInterface.NetworkTaskType task) {
		Integer value = 0;
		if (errorCount.containsKey(task)) {
			value = errorCount.get(task);
		}
		return value;
	}

	/**
	 * Setup internal structures. Needs to be called by the consumer before calling start.
	 *
	 * @param sessionManager - reference to sessionManager module instance
	 */
	protected void init(SessionInterface<?> sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Stops the main worker task
	 */
	protected void shutdown() {
		stop();
	}

	private static Executor taskExecutor = Executors.newFixedThreadPool(1);

	protected void start() {
		//Stop existing task to avoid execution of multiple instances
		stop();

		//Create and execute a new main task
		mainTask = new SMWorkerTask();
		mainTask.executeOnExecutor(taskExecutor);

	}

	/**
	 * Stop the main worker task in the session manager core. This essentially allows the task to exit a blocking call to
	 * the taskList queue and then exits from its infinite loop processing client tasks. An ongoing request is
	 * completed before the task exits.
	 */
	protected void stop() {
		//Cancel if running
		if (mainTask != null) {
			mainTask.cancel(false);

			//The task may be blocked on the taskList, add a "wake up" state to it
			//to ensure the task wakes up and exits from infinite loop
			if (taskList != null) {
				try {
					addState(new SMState(null, SessionInterface.NetworkTaskType.NEWUSERTASK, null));
				} catch (IllegalStateException e) {
					CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
				}
			}
		}
		mainTask = null;
	}

	/**
	 * Main structure to enqueue tasks for processing by the main task
	 *
	 * @param state - information about the dispatcher task
	 */
	protected synchronized void addState(SMState state) {
		taskList.offer(state);
	}

	/**
	 * Infinite loop based worker task. It maintains a reference to a blocking queue of SMStates which
	 * contain information about the client task.
	 * The loop ends when the task is cancelled, a state without listener is taken, or no session manager is set.
	 */
	private class SMWorkerTask extends AsyncTask<SMState, Integer, Void> {
		String myName;

		@Override
		protected Void doInBackground(SMState... params) {
			myName = getClass().getSimpleName() + StringDecryptor.decrypt("") + smTaskCounter;
			//set taskname for profiling
			Thread.currentThread().setName(myName);
			smTaskCounter++;

			//Run indefinitely unless a cancel request comes in for the main dispatch task
			while (!isCancelled()) {
				SessionManager.NetworkAsyncTask aTask = null;
				try {
					//Process queued request
					if (taskList != null) {
						SMState state = taskList.take();
						if (state != null && state.listener != null) {
							if (sessionManager != null) {
								switch (state.taskType) {
									case CATCHTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.getCatchItem(
												(SessionInterface.CatchItemCallback) state.listener, state.param);
										break;
									case GETWALLETTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.getWallet(
												(SessionInterface.GetWalletCallback) state.listener, state.param);
										break;
									case LOGINTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.login((SessionInterface.LoginStatusCallback) state.listener, state.param);
										break;
									case NEWUSERTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.newUser((SessionInterface.NewUserStatusCallback) state.listener);
										break;
									case REGISTERTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.registration(
												(SessionInterface.RegistrationStatusCallback) state.listener,
												state.param);
										break;
									case SAVETOWALLETTASK:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.saveToWallet(
												(SessionInterface.SaveToWalletCallback) state.listener,
												state.param);
										break;
									case CATCHIMPRESSION:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.catchImpression(
												(SessionInterface.CatchImpressionCallBack) state.listener,
												state.param);
										break;
									case REQUESTFROMSERVER:
										//request from server at most once every 2 seconds
										long now = System.currentTimeMillis();
										if (now - lastRequestFromServer > 2000) {
											lastRequestFromServer = now;
											aTask = (SessionManager.NetworkAsyncTask) sessionManager.requestFromServer((SessionInterface.RequestFromServerCallBack) state.listener);
										}
										break;
									case APPLOAD:
										aTask = (SessionManager.NetworkAsyncTask) sessionManager.getServerPath((SessionInterface.GetServerPathStatusCallback) state.listener, state.param);
										break;
								}

								if (aTask != null) {
									try {
										SessionInterface.NetworkRequestStatus resStatus = aTask.get(1000, TimeUnit.MILLISECONDS);
										CLog.v(TAG(), state.taskType.toString() + StringDecryptor.decrypt("") + resStatus.getErrorCode().errorCode);
									} catch (TimeoutException te) {
										CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(te));
									}
								}
								continue;
							}
						} else {
							cancel(false);
						}
					}
				} catch (InterruptedException e) {
					CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
					continue;
				} catch (ExecutionException e) {
					CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
					continue;
				} catch (Exception e) {
					CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
					continue;
				}
				break;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Time of the last request-from-server task.
	 */
	protected long lastRequestFromServer = 0;

	/**
	 * Counter to be used to name task instance
	 */
	protected static int smTaskCounter = 0;

}
