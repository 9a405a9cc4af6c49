package me.actv8.core;

import me.actv8.core.classes.DigitalOffer;

import module.session.SessionInterface;

/**
 * The types through which the core library talks to the app (its activities).
 */
public interface CoreInterface {

	/**
	 * The outcome of the core library's initialisation.
	 */
	public enum InitState {
		INITIALIZED,
		FAILED
	}

	/**
	 * Told once the core library's initialisation has ended.
	 */
	public interface OnInitListener {

		/**
		 * @param state INITIALIZED or FAILED
		 * @param errorCode the errors that made the initialisation fail (none when it succeeded)
		 */
		void onInitDone(InitState state, SessionInterface.ErrorCode... errorCode);
	}

	/**
	 * Told about every offer caught by a trigger.
	 */
	public interface OfferListener {

		/**
		 * @param newOffer the caught offer, null when the catch failed
		 * @param status the status of the catch request (carries the error when the catch failed)
		 */
		void onNewOffer(DigitalOffer newOffer, SessionInterface.CatchItemStatus status);
	}

	/**
	 * Tells the core library which activity may change its state.
	 */
	public interface ActivityInfo {

		/**
		 * @return true for the app's main activity
		 */
		boolean isMainActivity();
	}
}
