package me.actv8.core.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An offer (promotion) of a wallet or caught by a trigger.
 * The light info holds what a list shows (title, images, dates, status); this class adds what the
 * server requests about the offer need (campaign, media, trigger), its description and its media.
 */
public class DigitalOffer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One media item of an offer (an image or a video, with its thumbnail).
	 */
	public static class Media implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String type;
		private final String image;
		private final String video;
		private final String thumbnail;

		public Media(String type, String image, String video, String thumbnail) {
			this.type = type;
			this.image = image;
			this.video = video;
			this.thumbnail = thumbnail;
		}

		public String getType() {
			return type;
		}

		public String getImage() {
			return image;
		}

		public String getVideo() {
			return video;
		}

		public String getThumbnail() {
			return thumbnail;
		}
	}

	private String offerId;
	private String campaignID;
	private String mediaID;
	private String mediaTargetID;
	private String trigger_type;
	private String trigger_value;
	private String upc;
	private String promoWalletAddedDate;
	private String description;
	private List<Media> media = new ArrayList<Media>();

	// the same instance is kept in the wallets' light lists, which remove it by identity
	private DigitalOfferLight offerInfoLight;

	public DigitalOffer() {
		offerInfoLight = new DigitalOfferLight();
	}

	/**
	 * Copies the offer's own values (not the light info, which stays this offer's own).
	 *
	 * @param offer the offer to copy from
	 */
	public void copyOffer(DigitalOffer offer) {
		if (offer == null)
			return;
		offerId = offer.offerId;
		campaignID = offer.campaignID;
		mediaID = offer.mediaID;
		mediaTargetID = offer.mediaTargetID;
		trigger_type = offer.trigger_type;
		trigger_value = offer.trigger_value;
		upc = offer.upc;
		promoWalletAddedDate = offer.promoWalletAddedDate;
		description = offer.description;
		media = new ArrayList<Media>(offer.media);
	}

	/**
	 * @return the offer's id, or the light info's one when the offer has none
	 */
	public String getOfferId() {
		if (offerId == null && offerInfoLight != null)
			return offerInfoLight.getOfferId();
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public DigitalOfferLight getOfferInfoLight() {
		return offerInfoLight;
	}

	public void setOfferInfoLight(DigitalOfferLight offerInfoLight) {
		this.offerInfoLight = offerInfoLight;
	}

	/**
	 * @return true when the light info's status has the deleted bit
	 */
	public boolean isDeleted() {
		return offerInfoLight != null && offerInfoLight.isDeleted();
	}

	/**
	 * @return true when the light info's status has the redeemed bit
	 */
	public boolean isRedeemed() {
		return offerInfoLight != null && offerInfoLight.isRedeemed();
	}

	public String getCampaignID() {
		return campaignID;
	}

	public void setCampaignID(String campaignID) {
		this.campaignID = campaignID;
	}

	public String getMediaID() {
		return mediaID;
	}

	public void setMediaID(String mediaID) {
		this.mediaID = mediaID;
	}

	public String getMediaTargetID() {
		return mediaTargetID;
	}

	public void setMediaTargetID(String mediaTargetID) {
		this.mediaTargetID = mediaTargetID;
	}

	/**
	 * @return the name of the trigger type that brought the offer, null when unknown
	 */
	public String getTrigger_type() {
		return trigger_type;
	}

	public void setTrigger_type(String trigger_type) {
		this.trigger_type = trigger_type;
	}

	public String getTrigger_value() {
		return trigger_value;
	}

	public void setTrigger_value(String trigger_value) {
		this.trigger_value = trigger_value;
	}

	/**
	 * @return the offer's one-time redeem code
	 */
	public String getUpc() {
		return upc;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	/**
	 * @return the date the offer was added to the wallet, as the server sent it
	 */
	public String getPromoWalletAddedDate() {
		return promoWalletAddedDate;
	}

	public void setPromoWalletAddedDate(String promoWalletAddedDate) {
		this.promoWalletAddedDate = promoWalletAddedDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the offer's media items (never null)
	 */
	public List<Media> getMedia() {
		return media;
	}

	public void setMedia(List<Media> media) {
		this.media = media != null ? media : new ArrayList<Media>();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getOfferId() + ", "
				+ (offerInfoLight != null ? offerInfoLight.getTitle() : null) + "]";
	}
}
