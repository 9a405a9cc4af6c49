package module.session.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.RecordingActivity;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

/**
 * Offers: from the server's JSON replies to DigitalOffer and its DigitalOfferLight.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionAdaptTest {

	static <T> T parse(String json, Class<T> type) throws Exception {
		return type.cast(new SessionManager().getObjectFromJson(json.replace('\'', '"'), type.getName()));
	}

	static final String WALLET_REPLY = "{'error':0,'wallet':[{'promotionID':'W1'}],'PendingWallet':["
			+ "{'promotionID':'P1','title':'Pizza','promoFrom':'Luigi','oneTimeRedeemCode':'c1',"
			+ "'promotionWalletAddedDate':'2024-05-01T10:00:00+02:00','headers':{'food':'yes'},"
			+ "'instances':[{'promotionWalletAddedDate':'2024-05-02T10:00:00Z','oneTimeRedeemCode':'c2'}]},"
			+ "{'promotionID':'P2','title':'Gone','deleted':true},"
			+ "{'promotionID':'P3','title':'Old','expiryDate':'2001-01-01','redeemed':true}]}";

	/** A wallet reply (what GetWalletTask does with it): its offers, a duplicate from the instances, no deleted one. */
	@Test
	public void walletReplyBecomesAWalletWithItsDuplicates() throws Exception {
		User user = new User(null, null);
		DigitalWallet wallet = parse(WALLET_REPLY, GetWalletObjectRequest.class).adapt("main", user, DigitalOfferXT.class);

		List<String> ids = new ArrayList<String>();
		List<String> codes = new ArrayList<String>();
		for (DigitalOffer offer : wallet.getWalletList()) {
			assertTrue(offer instanceof DigitalOfferXT);
			ids.add(offer.getOfferId());
			codes.add(offer.getUpc());
		}
		// "wallet" is read only for a wallet type that is a hidden string (GetWalletObjectRequest.java:104)
		assertEquals("[P1, P1, P3]", ids.toString());
		assertEquals("[c1, c2, null]", codes.toString());
		assertSame(user, wallet.getUser());
		assertEquals(3, wallet.getLightList().size());
		DigitalOfferLight original = wallet.getLightList().get(0), duplicate = wallet.getLightList().get(1);
		assertNotSame(original, duplicate);
		assertEquals("Pizza", duplicate.getTitle());
		assertEquals("yes", duplicate.getHeader("food"));
		assertTrue(wallet.getLightList().get(2).isExpired());
		assertTrue(wallet.getLightList().get(2).isRedeemed());
	}

	/**
	 * A duplicate's own added date is read with a hidden date pattern (GetWalletObjectRequest.java:158/168) and
	 * fails; the original offer keeps its own date.
	 */
	@Test
	public void duplicatesLeaveTheOriginalsAddedDate() throws Exception {
		DigitalWallet wallet = parse(WALLET_REPLY, GetWalletObjectRequest.class).adapt("main", null, DigitalOfferXT.class);

		assertEquals(1714550400000L, wallet.getLightList().get(0).getPromotionWalletAddedDate());
		assertEquals(0L, wallet.getLightList().get(1).getPromotionWalletAddedDate());
	}

	/** A caught promotion (GetPromotionObjectRequest, as CatchOfferTask adapts it) reaches the app's processNewOffer. */
	@Test
	public void caughtPromotionReachesProcessNewOffer() throws Exception {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		ShadowLooper.idleMainLooper();
		GetPromotionObjectRequest reply = parse("{'promotion':{'promotionID':'P9','title':'Tea','issuedDate':'1700000000'}}",
				GetPromotionObjectRequest.class);
		DigitalOffer offer = reply.adapt(DigitalOfferXT.class);

		CoreLibrary.getInstance().onCatchItem(new SessionInterface.CatchItemStatus(null, false,
				SessionInterface.ErrorCode.NOERROR, null, null, offer, 0, 0, false, null));

		assertTrue(activity.events.contains("offer P9"));
		assertEquals(1700000000000L, offer.getOfferInfoLight().getIssuedTime());
	}

	/** An offer saved to the wallet (WalletInsertObjectRequest); a plain DigitalOffer given to the app keeps its light info. */
	@Test
	public void savedPromotionAdaptsAndConvertsToTheAppsClass() throws Exception {
		WalletInsertObjectRequest reply = parse("{'success':true,'allPromotionData':{'promotionID':'P5',"
				+ "'oneTimeRedeemCode':'x7','expiryDate':'2999-12-31T23:59:59.000Z','expired':true}}", WalletInsertObjectRequest.class);
		DigitalOffer offer = reply.allPromotionData.adapt(DigitalOffer.class);
		DigitalOfferXT offerXT = DigitalOfferXT.adapt(offer);

		assertEquals("P5", offerXT.getOfferId());
		assertEquals("x7", offerXT.getUpc());
		assertSame(offer.getOfferInfoLight(), offerXT.getOfferInfoLight());
		// the expired flag counts even with an expiry date to come
		assertTrue(offerXT.getOfferInfoLight().isExpired());
	}
}
