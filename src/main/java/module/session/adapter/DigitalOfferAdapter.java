package module.session.adapter;

import me.actv8.core.classes.DigitalOffer;

/**
 * Implemented by server objects that can be turned into a {@link DigitalOffer}.
 */
public interface DigitalOfferAdapter {

	/**
	 * @param adaptClass the DigitalOffer class (or subclass) to build
	 * @return the offer built from this object
	 */
	DigitalOffer adapt(Class<?> adaptClass);
}
