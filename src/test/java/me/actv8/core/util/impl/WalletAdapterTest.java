package me.actv8.core.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.util.RecordingActivity;

import module.MediaPool.MediaPoolInterface;
import module.MediaPool.impl.MediaPoolModule;

/**
 * The wallet list: the WalletAdapter Actv8Activity.getListAdapter builds from the app's arguments.
 * The layouts are the app's; the tests hand android's own: item, last item, active and expired separators.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAdapterTest {

	static final long DAY = 86400000L, NOW = System.currentTimeMillis();

	RecordingActivity activity;
	final List<String> bound = new ArrayList<String>();
	final WalletAdapter.WalletResourceAdapter res = new WalletAdapter.WalletResourceAdapter() {
		public void bindOffer(View view, DigitalOfferLight offer, String dateText) {
			bound.add(view.getClass().getSimpleName() + " " + offer.getOfferId() + " " + dateText);
		}

		public void bindSeparator(View view, boolean expired, String text) {
			bound.add(view.getClass().getSimpleName() + " " + expired + " " + text);
		}

		public void bindThumbnail(View view, DigitalOfferLight offer, Bitmap thumbnail) {
			bound.add("thumbnail " + (thumbnail != null ? thumbnail.getWidth() : null));
		}

		public void bindBrandIcon(View view, DigitalOfferLight offer, Bitmap brandIcon) {
			bound.add("icon " + (brandIcon != null ? brandIcon.getWidth() : null));
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		ShadowLooper.idleMainLooper();
	}

	static DigitalOfferLight light(String id, String title, long added, long expiry, int status) {
		DigitalOfferLight light = new DigitalOfferLight();
		light.setOfferId(id);
		light.setTitle(title);
		light.setPromotionWalletAddedDate(added);
		light.setExpiredTime(expiry);
		light.setExpiredDate(expiry > 0 ? "D" + id : null);
		light.setStatus(status);
		return light;
	}

	WalletAdapter adapter(List<DigitalOfferLight> offers, String constraint, String category,
			WalletAdapter.OrderType order, MediaPoolModule pool) {
		return new WalletAdapter(activity, constraint, android.R.layout.simple_list_item_1,
				android.R.layout.simple_list_item_2, android.R.layout.simple_list_item_checked,
				android.R.layout.simple_list_item_activated_1, res, pool, offers, category, "main",
				MediaPoolInterface.ImageResource.THUMBNAIL, MediaPoolInterface.ImageResource.BRAND_ICON, order,
				"Until ", "none", "offers");
	}

	static String rows(WalletAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			rows.add(adapter.getItemViewType(i) + ":" + (item instanceof DigitalOfferLight ? ((DigitalOfferLight) item).getOfferId() : item));
		}
		return rows.toString();
	}

	/** The app's list of an empty wallet: the active separator's layout, with the no-promotion text. */
	@Test
	public void getListAdapterShowsAnEmptyWallet() {
		WalletAdapter adapter = activity.getListAdapter(activity, "main", null, null, android.R.layout.simple_list_item_1,
				android.R.layout.simple_list_item_2, android.R.layout.simple_list_item_checked,
				android.R.layout.simple_list_item_activated_1, res, null, MediaPoolInterface.ImageResource.THUMBNAIL,
				MediaPoolInterface.ImageResource.BRAND_ICON, WalletAdapter.OrderType.NEWEST_FIRST, "Until ", "none", "offers");

		assertEquals(1, adapter.getCount());
		assertTrue(adapter.getView(0, null, new FrameLayout(activity)) instanceof CheckedTextView);
		assertEquals("[CheckedTextView false none]", bound.toString());
	}

	/** Active offers (a duplicate included), then the expired ones; deleted offers left out; each section ends with the last-item layout. */
	@Test
	public void sectionsKeepDuplicatesAndExpiredAndDropDeleted() {
		List<DigitalOfferLight> offers = Arrays.asList(light("A", "a", 3, 0, 0), light("A", "a", 2, NOW + DAY, 0),
				light("D", "d", 9, 0, DigitalOfferLight.ISDELETED), light("E", "e", 1, NOW - DAY, 0),
				light("F", "f", 5, 0, DigitalOfferLight.ISEXPIRED));
		WalletAdapter adapter = adapter(offers, null, null, WalletAdapter.OrderType.NEWEST_FIRST, null);
		FrameLayout parent = new FrameLayout(activity);
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getView(i, null, parent);

		assertEquals("[2:offers, 0:A, 1:A, 3:offers, 0:F, 1:E]", rows(adapter));
		assertEquals("[CheckedTextView false offers, TextView A , thumbnail null, icon null, TwoLineListItem A Until DA, "
				+ "thumbnail null, icon null, TextView true offers, TextView F , thumbnail null, icon null, "
				+ "TwoLineListItem E Until DE, thumbnail null, icon null]", bound.toString());
	}

	/** Each OrderType orders a section: added date (issue date when none), expiry (none last), title. */
	@Test
	public void orderTypesOrderTheOffers() {
		DigitalOfferLight noDate = light("C", "Cherry", 0, 0, 0);
		noDate.setIssuedTime(2);
		List<DigitalOfferLight> offers = Arrays.asList(light("A", "banana", 1, NOW + 2 * DAY, 0),
				light("B", "apple", 3, NOW + DAY, 0), noDate);
		Map<WalletAdapter.OrderType, String> orders = new EnumMap<WalletAdapter.OrderType, String>(WalletAdapter.OrderType.class);
		for (WalletAdapter.OrderType order : WalletAdapter.OrderType.values())
			orders.put(order, rows(adapter(offers, null, null, order, null)).replaceAll("\\d:", ""));

		assertEquals("{NEWEST_FIRST=[offers, B, C, A], OLDEST_FIRST=[offers, A, C, B], "
				+ "EXPIRING_FIRST=[offers, B, A, C], TITLE=[offers, B, A, C]}", orders.toString());
	}

	/** The constraint is searched in title, subtitle, brand and sender; the category in the header keys and values. */
	@Test
	public void constraintAndCategoryFilterTheOffers() throws Exception {
		DigitalOfferLight pizza = light("P", "Pizza", 1, 0, 0), tea = light("T", "Tea", 2, 0, 0), food = light("F", "Soup", 3, 0, 0);
		pizza.putHeader("category", "food");
		food.putHeader("food", "1");
		tea.setBrand("Luigi's");
		List<DigitalOfferLight> offers = Arrays.asList(pizza, tea, food);
		WalletAdapter adapter = adapter(offers, " LUIGI ", null, null, null);
		assertEquals("[2:offers, 1:T]", rows(adapter));

		final boolean[] done = { false };
		adapter.getFilter().filter("xyz", count -> done[0] = true);
		for (int i = 0; i < 500 && !done[0]; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals("[2:none]", rows(adapter));
		assertEquals("[2:offers, 0:F, 1:P]", rows(adapter(offers, null, "FOOD", null, null)));
	}

	/** The adapter follows the live wallet list when the wallet of its source changes. */
	@Test
	public void walletChangeRebuildsTheRows() throws Exception {
		DigitalWallet wallet = new DigitalWallet("main", null);
		WalletAdapter adapter = adapter(wallet.getLightList(), null, null, null, null);
		wallet.addOnWalletChangedListener(adapter);
		DigitalWallet update = new DigitalWallet("main", null);
		DigitalOffer offer = new DigitalOffer();
		offer.setOfferInfoLight(light("N", "new", 1, 0, 0));
		update.offers.add(offer);

		wallet.updateWallet(update);

		assertEquals("[2:offers, 1:N]", rows(adapter));
	}

	/**
	 * Thumbnail and brand icon come from the media pool: cleared first and loaded into the pool's cache, shown from
	 * the cache when the row is bound again. The pool's hand-over of a loaded image names a hidden class
	 * (MediaPoolModule$2.java:21) and its error path stops at :23, so the adapter's callback never gets it.
	 */
	@Test
	public void mediaPoolFillsThumbnailAndBrandIcon() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			DigitalOfferLight offer = light("A", "a", 1, 0, 0);
			offer.setThumbnailUrl(base + "/t.png");
			offer.setFromImg(base + "/b.png");
			MediaPoolModule pool = new MediaPoolModule();
			pool.init(activity);
			WalletAdapter adapter = adapter(Arrays.asList(offer), null, null, null, pool);
			View row = adapter.getView(1, null, new FrameLayout(activity));
			int stops = 0;
			for (int i = 0; i < 1000 && stops < 2; i++) {
				try {
					ShadowLooper.idleMainLooper();
					Thread.sleep(10);
				} catch (UnsupportedOperationException e) {
					stops++;
				}
			}
			adapter.getView(1, row, null);

			assertEquals(2, stops);
			assertEquals("[TwoLineListItem A , thumbnail null, icon null, TwoLineListItem A , thumbnail 80, icon 40]",
					bound.toString());
		} finally {
			server.stop(0);
		}
	}
}
