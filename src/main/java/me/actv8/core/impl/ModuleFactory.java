package me.actv8.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.actv8.core.util.CLog;

import module.MediaPool.MediaPoolInterface;
import module.Trigger.TriggerInterface;

/**
 * This class provides factory methods to obtain the concrete implementations of core required
 * modules
 *
 */
public final class ModuleFactory {
	private static final String TAG = ModuleFactory.class.getSimpleName();

	private static String TAG() {
		return TAG + StringDecryptor.decrypt("") + Thread.currentThread().getStackTrace()[3].getLineNumber();
	}

	private static ModuleFactory instance;

	/**
	 * class names of trigger modules
	 */
	private List<String> triggerClass = new ArrayList<String>();
	/**
	 * class names of communication modules
	 */
	private List<String> comClass = new ArrayList<String>();
	/**
	 * class name of the media pool module
	 */
	private String mediaPoolClass = StringDecryptor.decrypt("");

	/**
	 * class name of the session manager module
	 */
	private String sessionManagerClass = StringDecryptor.decrypt("");

	/**
	 * key value set for modules
	 */
	private HashMap<String, HashMap<String, String>> params = null;

	public static ModuleFactory getInstance() {
		if (instance == null) {
			instance = new ModuleFactory();
		}
		return instance;
	}

	/**
	 * consumer of factory will call before asking for modules
	 *
	 * @param context application context
	 */
	public void init(Context context) {
		triggerClass.add(StringDecryptor.decrypt(""));
		comClass.add(StringDecryptor.decrypt(""));
		mediaPoolClass = StringDecryptor.decrypt("");
		sessionManagerClass = StringDecryptor.decrypt("");
	}

	/**
	 *
	 * @return a module to handle core functions
	 * @throws ClassNotFoundException  - error factory is unable to find a user configured class for this module
	 * @throws InstantiationException - unable to create configured class, no default constructor
	 * @throws IllegalAccessException - unable to create configured class, do not have appropriate permissions
	 * on that class
	 */
	public Object getSessionModule() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Object smModule = null;
		try {
			String className = sessionManagerClass.replace(StringDecryptor.decrypt(""), "");
			className = className.replace(StringDecryptor.decrypt(""), "");
			CLog.i(TAG(), className);
			Class<?> clazz = Class.forName(className);
			smModule = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		} catch (InstantiationException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		} catch (IllegalAccessException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		}

		return smModule;
	}

	/**
	 *
	 * @return a module to handle media
	 * @throws ClassNotFoundException  - error factory is unable to find a user configured class for this module
	 * @throws InstantiationException - unable to create configured class, no default constructor
	 * @throws IllegalAccessException - unable to create configured class, do not have appropriate permissions
	 * on that class
	 */
	@SuppressWarnings("unchecked")
	public MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> getMediaPoolModule() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mpModule = null;

		try {
			String className = mediaPoolClass.replace(StringDecryptor.decrypt(""), "");
			className = className.replace(StringDecryptor.decrypt(""), "");
			CLog.i(TAG(), className);
			Class<?> clazz = Class.forName(className);
			mpModule = (MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>>) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		} catch (InstantiationException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		} catch (IllegalAccessException e) {
			CLog.e(StringDecryptor.decrypt(""), Log.getStackTraceString(e));
			throw e;
		}

		return mpModule;
	}

	/**
	 * @return an iterable of trigger modules
	 */
	public Collection<? extends TriggerInterface> getTriggerModule() {
		return new ArrayList<TriggerInterface>();
	}

	public SMCore getSMModule() {
		return new SMCore();
	}
}
