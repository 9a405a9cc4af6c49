/*
 * Adapts the trigger interface to a date-driven event, with empty lifecycle methods and getters
 * that return null. Only onTriggerData does work: it wraps a clock date string as a valid
 * TriggerData and sends it to the core library as a CodeTriggerEvent.
 */
package me.actv8.core.util;

import java.util.HashMap;

import me.actv8.core.impl.CoreLibrary;

import module.Trigger.TriggerInterface;
import module.Trigger.abstractClasses.AbstractTrigger;

public class DailyTrigger extends AbstractTrigger {
	@Override
	public void init(Object context) throws TriggerInterface.ResourceInitException {
	}

	@Override
	public void start(Object context) throws TriggerInterface.ResourceInitException {
	}

	@Override
	public void stop(Object context) {
	}

	@Override
	public void shutdown() {
	}

	@Override
	public void setParam(HashMap<String, String> params) {
	}

	@Override
	public HashMap<String, String> getParams() {
		return null;
	}

	@Override
	public String getVersion() {
		return null;
	}

	/**
	 * The clock date string becomes the trigger id unchanged.
	 */
	public void onTriggerData(String clockDate) {
		TriggerData data = new TriggerData();
		data.id = clockDate;
		data.isValid = true;

		CodeTriggerEvent codeEvent = new CodeTriggerEvent(this, data, true);
		// Exceptions from the core library are printed and swallowed, so the caller gets no sign
		// that delivery failed.
		try {
			CoreLibrary.getInstance().onTriggerEvent(codeEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
