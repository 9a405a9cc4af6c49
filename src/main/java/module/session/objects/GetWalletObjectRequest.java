/*
 * Holds a wallet reply and turns it into a DigitalWallet. The server sends two promotion lists,
 * wallet and PendingWallet, plus daily counters, share and privacy flags and touch settings. adapt
 * picks one list by wallet type and adapts each PromotionObject into an offer of the given class.
 * It then expands every listed instance of that promotion into its own copy, so one promotion held
 * several times shows as several wallet entries, each with its own added date and redeem code.
 */
package module.session.objects;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.util.CLog;

public class GetWalletObjectRequest extends RestObjectRequest {
    /**
     * Touch settings sent with the wallet: one value, a list of values and a last-updated stamp.
     */
    public static class TouchCatch {

      public String  touchValue;

      public List<String> touchValues;

      public long lastUpdated;
  }

  private long daily_reset_time;

	private int daily_catch_left;

	/**
	 * SerializedName binds these fields to the JSON keys wallet and PendingWallet, so the field
	 * names may differ from the server's keys.
	 */
	@SerializedName("wallet")
	private List<PromotionObject> wallet;

	@SerializedName("PendingWallet")
	private List<PromotionObject> pendingWallet;
	
	private boolean scratcherShareEnabled;
  private boolean userPrivacyOptOut;


  public int touchLimitPerDay;

  @Expose
  public TouchCatch touchCatch;

  @Expose
  private boolean dailyScratchersEnabled;

  public boolean isDailyScratchersEnabled() {
    return dailyScratchersEnabled;
  }

  public boolean isUserPrivacyOptOut() {
    return userPrivacyOptOut;
  }

  public long getDaily_reset_time() {
		return daily_reset_time;
	}

	public void setDaily_reset_time(long daily_reset_time) {
		this.daily_reset_time = daily_reset_time;
	}

	public int getDaily_catch_left() {
		return daily_catch_left;
	}

	public void setDaily_catch_left(int daily_catch_left) {
		this.daily_catch_left = daily_catch_left;
	}

	public List<PromotionObject> getWallet() {
		return wallet;
	}

	public void setWallet(ArrayList<PromotionObject> wallet) {
		this.wallet = wallet;
	}

	public List<PromotionObject> getPendingWallet() {
		return pendingWallet;
	}

	public void setPendingWallet(ArrayList<PromotionObject> pendingWallet) {
		this.pendingWallet = pendingWallet;
	}
	
	public boolean isScratcherShareEnabled() {
		return scratcherShareEnabled;
	}

	public void setScratcherShareEnabled(boolean scratcherShareEnabled) {
		this.scratcherShareEnabled = scratcherShareEnabled;
	}

  /**
   * walletType selects the source list and is also handed to the DigitalWallet. offerClass must be
   * a DigitalOffer type with an accessible no-argument constructor, because each copy is built
   * with newInstance.
   */
  public DigitalWallet adapt(String walletType, User user, Class<?> offerClass) {
		List<PromotionObject> newWalletRaw;

		DigitalWallet newWallet = new DigitalWallet(walletType, user);
		// A case-insensitive match against the value from UserLogoutObjectRequest.toString selects
		// the main list. Any other type, including null, falls through to the pending list.
		if(UserLogoutObjectRequest.toString("").equalsIgnoreCase(walletType)) {
			newWalletRaw = getWallet();
		}else {
			newWalletRaw = getPendingWallet();	
		}

		//empty wallet
		if(newWalletRaw == null) {
			// A missing list gives an empty DigitalWallet rather than null; an empty list reaches
			// the same result through the loop.
			return newWallet;
		}

		//create offer for every duplicate added
		for(PromotionObject walletObject : newWalletRaw) {
			DigitalOffer offer = null;
			// The try wraps one promotion at a time, so a failure is logged and the loop moves on
			// to the next one. Any copies already added for the failing promotion stay in the
			// wallet. A null result from adapt fails at isDeleted and is skipped the same way.
			try {
				offer = walletObject.adapt(offerClass);

				// A deleted offer is left out of the lists, but the instance check below still
				// runs, so its copies are still built.
				if(!offer.isDeleted()) {
					// offers and offersLight are added in pairs: one light entry for each full
					// offer.
					newWallet.offers.add(offer);
                    newWallet.offersLight.add(offer.getOfferInfoLight());
				}

				// A promotion without instances adds only the offer itself.
				if(walletObject.getInstances() == null || walletObject.getInstances().isEmpty()) {
					continue;
				}

				List<PromotionObject> duplicateEntries= walletObject.getInstances();

				for(PromotionObject duplicate:duplicateEntries) {
					// Each copy gets a fresh DigitalOfferLight before copyOffer runs. The parent's
					// light fields are then copied onto it one by one.
					DigitalOffer duplicateOffer = (DigitalOffer) offerClass.newInstance();
					duplicateOffer.setOfferInfoLight(new DigitalOfferLight());
					duplicateOffer.copyOffer(offer);
					duplicateOffer.getOfferInfoLight().setHeaders(offer.getOfferInfoLight().getHeaders());
					duplicateOffer.getOfferInfoLight().setTitle(offer.getOfferInfoLight().getTitle());
					duplicateOffer.getOfferInfoLight().setOfferId(offer.getOfferInfoLight().getOfferId());

					duplicateOffer.getOfferInfoLight().setSubTitle(offer.getOfferInfoLight().getPromoFrom());
					duplicateOffer.getOfferInfoLight().setThumbnailUrl(offer.getOfferInfoLight().getThumbnailUrl());
					duplicateOffer.getOfferInfoLight().setExpiredDate(offer.getOfferInfoLight().getExpiredDate());
					duplicateOffer.getOfferInfoLight().setExpiredTime(offer.getOfferInfoLight().getExpiredTime());
					duplicateOffer.getOfferInfoLight().setIssuedTime(offer.getOfferInfoLight().getIssuedTime());
					duplicateOffer.getOfferInfoLight().setPromoFrom(offer.getOfferInfoLight().getPromoFrom());
					duplicateOffer.getOfferInfoLight().setFromImg(offer.getOfferInfoLight().getFromImg());
					duplicateOffer.getOfferInfoLight().setNetworkImg(offer.getOfferInfoLight().getNetworkImg());
					duplicateOffer.getOfferInfoLight().setBrand(offer.getOfferInfoLight().getBrand());
					duplicateOffer.getOfferInfoLight().setSeen(offer.getOfferInfoLight().isSeen());

					// A copy is marked ISREDEEMED only when the parent offer is redeemed;
					// otherwise its status is set to 0, whatever the parent's light status was.
					if(offer.isRedeemed()) {
						duplicateOffer.getOfferInfoLight().setStatus(DigitalOfferLight.ISREDEEMED);
					}else {
						duplicateOffer.getOfferInfoLight().setStatus(0);
					}

					//handle the display date of the duplicate offer
					SimpleDateFormat format = new SimpleDateFormat(UserLogoutObjectRequest.toString(""));			    			
					SimpleDateFormat formatToBeDisplayed = new SimpleDateFormat(UserLogoutObjectRequest.toString(""));
					try {							
						// A null or empty added date leaves all of the copy's date fields unset.
						if(duplicate.getPromotionWalletAddedDate() != null && !duplicate.getPromotionWalletAddedDate().isEmpty()) {
							Date addedDate;

							// When the value matches the regex, it goes through Long.parseLong and
							// is taken by new Date as milliseconds since the epoch. A value too
							// large for a long throws NumberFormatException, which is not a
							// ParseException, so the outer catch ends the expansion of this whole
							// promotion.
							if(duplicate.getPromotionWalletAddedDate().matches(UserLogoutObjectRequest.toString(""))) {
								long timeLong =   Long.parseLong(duplicate.getPromotionWalletAddedDate());							 
								addedDate = new Date(timeLong);
							}else {
								addedDate = format.parse(duplicate.getPromotionWalletAddedDate());
							}

							// The raw string is stored on both the offer and its light object. The
							// light object also gets the formatted display string and the
							// millisecond value.
							duplicateOffer.setPromoWalletAddedDate(duplicate.getPromotionWalletAddedDate());
							duplicateOffer.getOfferInfoLight().setPromotionDateAdded(formatToBeDisplayed.format(addedDate));
							duplicateOffer.getOfferInfoLight().setPromotionWalletAddedDate(addedDate.getTime());
							//also set the promoWalletAddedDate - raw date - for sort algo
							duplicateOffer.getOfferInfoLight().setPromoWalletAddedDate(duplicate.getPromotionWalletAddedDate());

						}
					}catch (ParseException e) {
						CLog.e(UserLogoutObjectRequest.toString(""), Log.getStackTraceString(e));
						// When parsing fails, the millisecond value falls back to 0 and the copy
						// is still added.
						duplicateOffer.getOfferInfoLight().setPromotionWalletAddedDate(0L);
					}

					// Each copy takes its instance's one-time redeem code as its UPC.
					duplicateOffer.setUpc(duplicate.getOneTimeRedeemCode());
					newWallet.offers.add(duplicateOffer);
					newWallet.offersLight.add(duplicateOffer.getOfferInfoLight());
				}

			}catch (Exception  e) {

				CLog.e(UserLogoutObjectRequest.toString(""), Log.getStackTraceString(e));
			}
		}

		return newWallet;
	}
}
