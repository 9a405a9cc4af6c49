package module.session.objects;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;

import module.session.adapter.DigitalOfferAdapter;

/**
 * A promotion as the server sends it (caught offer, wallet entry, push payload).
 * The field names are the JSON keys; the main media and the headers are read by the
 * MainMediaDeserializer and the PromotionHeaderDeserializer.
 */
public class PromotionObject extends JSONObjectBased implements DigitalOfferAdapter {

	/**
	 * One media item of a promotion, filled by the MainMediaDeserializer.
	 */
	public static class MediaObject {

		private String type;
		private String image;
		private String video;
		private String thumbnail;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		@Override
		public String toString() {
			return "MediaObject[type=" + type + ", image=" + image + ", video=" + video
					+ ", thumbnail=" + thumbnail + "]";
		}
	}

	public String promotionID;

	public String campaignID;

	public String mediaID;

	public String mediaTargetID;

	public String trigger_type;

	public String trigger_val;

	public String title;

	public String description;

	public String brand;

	public String promoFrom;

	public String fromImg;

	public String networkImg;

	public String scratcher_image;

	public int scratcherType;

	public int promoContentType;

	public MainMedia mainMedia;

	public PromotionHeader headers;

	// epoch milliseconds (or seconds) as digits, or an ISO 8601 date
	public String issuedDate;

	public String expiryDate;

	public boolean redeemed;

	public boolean deleted;

	public boolean expired;

	public boolean seen;

	// raw, as the server sends it: kept for sorting and for the delete request
	public String promotionWalletAddedDate;

	public String oneTimeRedeemCode;

	// the further copies of this promotion in the same wallet (each with its own added date and code)
	public List<PromotionObject> instances;

	public List<PromotionObject> getInstances() {
		return instances;
	}

	public String getPromotionWalletAddedDate() {
		return promotionWalletAddedDate;
	}

	public String getOneTimeRedeemCode() {
		return oneTimeRedeemCode;
	}

	/**
	 * Builds an offer of the given class from this promotion.
	 *
	 * @param offerClass DigitalOffer or a subclass with a public no-arg constructor (null: DigitalOffer)
	 * @return the new offer, with its light info filled
	 * @throws IllegalArgumentException when the class is no DigitalOffer or cannot be instantiated
	 */
	@Override
	public DigitalOffer adapt(Class<?> offerClass) {
		DigitalOffer offer = newOffer(offerClass);
		DigitalOfferLight light = offer.getOfferInfoLight();
		if (light == null) {
			light = new DigitalOfferLight();
			offer.setOfferInfoLight(light);
		}

		offer.setOfferId(promotionID);
		offer.setCampaignID(campaignID);
		offer.setMediaID(mediaID);
		offer.setMediaTargetID(mediaTargetID);
		offer.setTrigger_type(trigger_type);
		offer.setTrigger_value(trigger_val);
		offer.setDescription(description);
		offer.setUpc(oneTimeRedeemCode);
		offer.setPromoWalletAddedDate(promotionWalletAddedDate);

		List<DigitalOffer.Media> media = new ArrayList<DigitalOffer.Media>();
		String thumbnailUrl = null;
		String firstImage = null;
		if (mainMedia != null && mainMedia.getMediaList() != null) {
			for (MediaObject mediaObject : mainMedia.getMediaList()) {
				if (mediaObject == null)
					continue;
				media.add(new DigitalOffer.Media(mediaObject.getType(), mediaObject.getImage(),
						mediaObject.getVideo(), mediaObject.getThumbnail()));
				if (thumbnailUrl == null && !isEmpty(mediaObject.getThumbnail()))
					thumbnailUrl = mediaObject.getThumbnail();
				if (firstImage == null && !isEmpty(mediaObject.getImage()))
					firstImage = mediaObject.getImage();
			}
		}
		offer.setMedia(media);

		light.setOfferId(promotionID);
		light.setTitle(title);
		light.setSubTitle(promoFrom);
		light.setPromoFrom(promoFrom);
		light.setBrand(brand);
		light.setFromImg(fromImg);
		light.setNetworkImg(networkImg);
		light.setThumbnailUrl(thumbnailUrl != null ? thumbnailUrl : firstImage);
		light.setScratcher_image(scratcher_image);
		light.setScratcherType(scratcherType);
		light.setPromoContentType(promoContentType);
		light.setOtrc(oneTimeRedeemCode);
		light.setSeen(seen);
		if (headers != null)
			light.setHeaders(new HashMap<String, String>(headers));

		light.setIssuedTime(parseTime(issuedDate));
		long expiredTime = parseTime(expiryDate);
		light.setExpiredTime(expiredTime);
		light.setExpiredDate(expiredTime > 0
				? DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(expiredTime))
				: expiryDate);

		light.setPromoWalletAddedDate(promotionWalletAddedDate);
		light.setPromotionWalletAddedDate(parseTime(promotionWalletAddedDate));

		int status = 0;
		if (redeemed)
			status |= DigitalOfferLight.ISREDEEMED;
		if (deleted)
			status |= DigitalOfferLight.ISDELETED;
		if (expired)
			status |= DigitalOfferLight.ISEXPIRED;
		light.setStatus(status);

		return offer;
	}

	private static DigitalOffer newOffer(Class<?> offerClass) {
		Class<?> clazz = offerClass != null ? offerClass : DigitalOffer.class;
		if (!DigitalOffer.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException(clazz.getName() + " is no " + DigitalOffer.class.getName());
		try {
			return (DigitalOffer) clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException("cannot instantiate " + clazz.getName(), e);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	// the date forms read by parseTime, tried in this order
	private static final String[] DATE_PATTERNS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			"yyyy-MM-dd'T'HH:mm:ss'Z'",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ",
			"yyyy-MM-dd'T'HH:mm:ssZ",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd" };

	/**
	 * @param date digits (epoch milliseconds, or seconds when shorter than 11 digits) or an
	 *             ISO 8601 date, with or without time
	 * @return the date in epoch milliseconds, 0 when there is none or it cannot be read
	 */
	static long parseTime(String date) {
		if (isEmpty(date))
			return 0;
		String value = date.trim();
		if (value.matches("\\d{1,18}")) {
			long time = Long.parseLong(value);
			return value.length() < 11 ? time * 1000 : time;
		}
		// a zone offset written +hh:mm becomes +hhmm, the form the patterns read
		if (value.matches(".*T.*[+-]\\d{2}:\\d{2}"))
			value = value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
			dateFormat.setLenient(false);
			// a literal 'Z' marks a date in UTC
			if (pattern.endsWith("'Z'"))
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition position = new ParsePosition(0);
			Date parsed = dateFormat.parse(value, position);
			if (parsed != null && position.getIndex() == value.length())
				return parsed.getTime();
		}
		return 0;
	}
}
