package me.actv8.core.classes.impl;

import me.actv8.core.classes.DigitalOffer;

/**
 * The offer class the core library builds from server replies and hands to the app.
 */
public class DigitalOfferXT extends DigitalOffer {

	private static final long serialVersionUID = 1L;

	public DigitalOfferXT() {
		super();
	}

	/**
	 * Gives the offer as a DigitalOfferXT: the offer itself when it already is one, else a copy
	 * of its values that keeps the same light info instance (so wallets still find it by identity).
	 *
	 * @param offer the offer, may be null
	 * @return the offer as a DigitalOfferXT, null for a null offer
	 */
	public static DigitalOfferXT adapt(DigitalOffer offer) {
		if (offer == null)
			return null;
		if (offer instanceof DigitalOfferXT)
			return (DigitalOfferXT) offer;
		DigitalOfferXT offerXT = new DigitalOfferXT();
		offerXT.copyOffer(offer);
		offerXT.setOfferInfoLight(offer.getOfferInfoLight());
		return offerXT;
	}
}
