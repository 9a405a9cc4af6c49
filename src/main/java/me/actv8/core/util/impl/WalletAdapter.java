package me.actv8.core.util.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.util.CLog;

import module.MediaPool.AbstractResource;
import module.MediaPool.MediaPoolInterface;

/**
 * List adapter showing the offers of one wallet source.
 *
 * The rows are: a separator for the active offers, the active offers, then, when there are expired offers,
 * a separator for them and the expired offers. The last offer of each section uses the last-item layout.
 * Offers are kept when they are not deleted, belong to the category and match the filter constraint;
 * each section is sorted by the OrderType. The list of offers is the live wallet list: the rows are
 * rebuilt on notifyDataSetChanged(), on a wallet change of the source (the adapter is a
 * DigitalWallet.WalletListener) and on filtering.
 */
public class WalletAdapter extends BaseAdapter implements Filterable, DigitalWallet.WalletListener {

	private static final String TAG = WalletAdapter.class.getSimpleName();

	/**
	 * Implemented by the app to fill the views created from its layouts.
	 */
	public interface WalletResourceAdapter {
		/**
		 * Fills an offer row (item or last-item layout).
		 *
		 * @param dateText the date prefix followed by the expiry date, empty when the offer has none
		 */
		void bindOffer(View view, DigitalOfferLight offer, String dateText);

		/**
		 * Fills a separator row.
		 *
		 * @param expired true for the separator of the expired offers
		 * @param text the promotion text, or the no-promotion text when there is no active offer
		 */
		void bindSeparator(View view, boolean expired, String text);

		/**
		 * Sets the thumbnail of an offer row; null clears it (no image yet, or none).
		 */
		void bindThumbnail(View view, DigitalOfferLight offer, Bitmap thumbnail);

		/**
		 * Sets the brand icon of an offer row; null clears it (no image yet, or none).
		 */
		void bindBrandIcon(View view, DigitalOfferLight offer, Bitmap brandIcon);
	}

	/**
	 * Order of the offers inside each section.
	 */
	public enum OrderType {
		/** last added to the wallet first */
		NEWEST_FIRST,
		/** first added to the wallet first */
		OLDEST_FIRST,
		/** closest expiry first, offers without expiry last */
		EXPIRING_FIRST,
		/** by title, alphabetically */
		TITLE
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LAST_ITEM = 1;
	private static final int TYPE_SEPARATOR_ACTIVE = 2;
	private static final int TYPE_SEPARATOR_EXPIRED = 3;
	private static final int VIEW_TYPE_COUNT = 4;

	private final LayoutInflater inflater;
	private final int layoutItem;
	private final int layoutLastItem;
	private final int layoutSeparatorActive;
	private final int layoutSeparatorExpired;
	private final WalletResourceAdapter resAdapter;
	private final MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool;
	private final List<DigitalOfferLight> offers;
	private final String category;
	private final String source;
	private final MediaPoolInterface.ImageResource thumbnailSize;
	private final MediaPoolInterface.ImageResource brandIconSize;
	private final Comparator<DigitalOfferLight> comparator;
	private final String datePrefix;
	private final String noPromotion;
	private final String promotion;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// offer currently shown by each row view, to drop images that arrive after the view was recycled
	private final Map<View, DigitalOfferLight> boundOffers = new WeakHashMap<View, DigitalOfferLight>();

	private CharSequence constraint;
	private List<Row> rows;
	private WalletFilter filter;

	public WalletAdapter(Context context,
			String filterConstraint,
			int layoutId,
			int layoutLastItemId,
			int layoutSeparatorActive,
			int layoutSeparatorExpired,
			WalletResourceAdapter resAdapter,
			MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool,
			List<DigitalOfferLight> offers,
			String category,
			String source,
			MediaPoolInterface.ImageResource thumbnailSize,
			MediaPoolInterface.ImageResource brandIconSize,
			OrderType orderType,
			String datePrefix,
			String noPromotion,
			String promotion) {
		if (context == null)
			throw new IllegalArgumentException("context is null");
		if (resAdapter == null)
			throw new IllegalArgumentException("resAdapter is null");

		this.inflater = LayoutInflater.from(context);
		this.layoutItem = layoutId;
		this.layoutLastItem = layoutLastItemId;
		this.layoutSeparatorActive = layoutSeparatorActive;
		this.layoutSeparatorExpired = layoutSeparatorExpired;
		this.resAdapter = resAdapter;
		this.mediaPool = mediaPool;
		this.offers = offers != null ? offers : new ArrayList<DigitalOfferLight>();
		this.category = category;
		this.source = source;
		this.thumbnailSize = thumbnailSize;
		this.brandIconSize = brandIconSize;
		this.comparator = new OfferComparator(orderType != null ? orderType : OrderType.NEWEST_FIRST);
		this.datePrefix = datePrefix != null ? datePrefix : "";
		this.noPromotion = noPromotion;
		this.promotion = promotion;

		this.constraint = filterConstraint;
		this.rows = buildRows(filterConstraint);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	/**
	 * @return the DigitalOfferLight of an offer row, the text of a separator row
	 */
	@Override
	public Object getItem(int position) {
		Row row = rows.get(position);
		return row.offer != null ? row.offer : row.text;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Only the offer rows can be selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return rows.get(position).offer != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row = rows.get(position);
		View view = convertView != null ? convertView : inflater.inflate(layoutOf(row.type), parent, false);

		if (row.offer == null) {
			boundOffers.remove(view);
			resAdapter.bindSeparator(view, row.type == TYPE_SEPARATOR_EXPIRED, row.text);
			return view;
		}

		DigitalOfferLight offer = row.offer;
		boundOffers.put(view, offer);
		resAdapter.bindOffer(view, offer, dateText(offer));
		bindImage(view, offer, offer.getThumbnailUrl(), thumbnailSize, true);
		// the brand icon is the image of the sender of the offer
		bindImage(view, offer, offer.getFromImg(), brandIconSize, false);
		return view;
	}

	/**
	 * Rebuilds the rows from the live wallet list, then refreshes the views.
	 */
	@Override
	public void notifyDataSetChanged() {
		rows = buildRows(constraint);
		super.notifyDataSetChanged();
	}

	@Override
	public void onWalletChanged(String source, int size, List<DigitalOffer> changes) {
		if (this.source != null && !this.source.equals(source))
			return;
		if (Looper.myLooper() == Looper.getMainLooper())
			notifyDataSetChanged();
		else
			mainHandler.post(this::notifyDataSetChanged);
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new WalletFilter();
		return filter;
	}

	private int layoutOf(int type) {
		switch (type) {
			case TYPE_LAST_ITEM:
				return layoutLastItem;
			case TYPE_SEPARATOR_ACTIVE:
				return layoutSeparatorActive;
			case TYPE_SEPARATOR_EXPIRED:
				return layoutSeparatorExpired;
			default:
				return layoutItem;
		}
	}

	private String dateText(DigitalOfferLight offer) {
		String date = offer.getExpiredDate();
		if (date == null || date.isEmpty())
			return "";
		return datePrefix + date;
	}

	/**
	 * Shows the cached image at once (null clears the image of a recycled view) and requests it when not cached.
	 */
	private void bindImage(View view, DigitalOfferLight offer, String url, MediaPoolInterface.ImageResource size,
			boolean thumbnail) {
		boolean loadable = url != null && !url.isEmpty() && size != null && mediaPool != null;
		Bitmap cached = loadable ? mediaPool.getCachedResource(url, size) : null;
		showImage(view, offer, cached, thumbnail);
		if (!loadable || cached != null)
			return;

		try {
			mediaPool.requestResource(url, size, new ImageCallback(view, offer, thumbnail));
		} catch (IllegalStateException e) {
			CLog.w(TAG, "media pool not ready: " + e.getMessage());
		}
	}

	private void showImage(View view, DigitalOfferLight offer, Bitmap image, boolean thumbnail) {
		if (thumbnail)
			resAdapter.bindThumbnail(view, offer, image);
		else
			resAdapter.bindBrandIcon(view, offer, image);
	}

	/**
	 * Builds the rows from a snapshot of the wallet list; may run on the filter thread.
	 */
	private List<Row> buildRows(CharSequence constraint) {
		String needle = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
		List<DigitalOfferLight> active = new ArrayList<DigitalOfferLight>();
		List<DigitalOfferLight> expired = new ArrayList<DigitalOfferLight>();

		for (DigitalOfferLight offer : new ArrayList<DigitalOfferLight>(offers)) {
			if (offer == null || offer.isDeleted() || !inCategory(offer) || !matches(offer, needle))
				continue;
			if (offer.isExpired())
				expired.add(offer);
			else
				active.add(offer);
		}
		Collections.sort(active, comparator);
		Collections.sort(expired, comparator);

		List<Row> result = new ArrayList<Row>(active.size() + expired.size() + 2);
		result.add(new Row(TYPE_SEPARATOR_ACTIVE, null, active.isEmpty() ? noPromotion : promotion));
		addSection(result, active);
		if (!expired.isEmpty()) {
			result.add(new Row(TYPE_SEPARATOR_EXPIRED, null, promotion));
			addSection(result, expired);
		}
		return result;
	}

	private static void addSection(List<Row> result, List<DigitalOfferLight> section) {
		int last = section.size() - 1;
		for (int i = 0; i <= last; i++)
			result.add(new Row(i == last ? TYPE_LAST_ITEM : TYPE_ITEM, section.get(i), null));
	}

	/**
	 * The headers of an offer hold its categories: it is in the category when one of its header keys or values
	 * is the category. No category keeps every offer.
	 */
	private boolean inCategory(DigitalOfferLight offer) {
		if (category == null || category.isEmpty())
			return true;
		Map<String, String> headers = offer.getHeaders();
		if (headers == null)
			return false;
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (category.equalsIgnoreCase(header.getKey()) || category.equalsIgnoreCase(header.getValue()))
				return true;
		}
		return false;
	}

	/**
	 * The constraint (lower case) is searched in the title, subtitle, brand and sender of the offer.
	 */
	private static boolean matches(DigitalOfferLight offer, String needle) {
		if (needle.isEmpty())
			return true;
		return contains(offer.getTitle(), needle) || contains(offer.getSubTitle(), needle)
				|| contains(offer.getBrand(), needle) || contains(offer.getPromoFrom(), needle);
	}

	private static boolean contains(String text, String needle) {
		return text != null && text.toLowerCase(Locale.getDefault()).contains(needle);
	}

	/**
	 * One row of the list: a separator (offer null) or an offer.
	 */
	static class Row {
		final int type;
		final DigitalOfferLight offer;
		final String text;

		Row(int type, DigitalOfferLight offer, String text) {
			this.type = type;
			this.offer = offer;
			this.text = text;
		}
	}

	static class OfferComparator implements Comparator<DigitalOfferLight> {
		private final OrderType order;

		OfferComparator(OrderType order) {
			this.order = order;
		}

		@Override
		public int compare(DigitalOfferLight a, DigitalOfferLight b) {
			switch (order) {
				case OLDEST_FIRST:
					return Long.compare(addedTime(a), addedTime(b));
				case EXPIRING_FIRST:
					return Long.compare(expiryTime(a), expiryTime(b));
				case TITLE:
					return compareTitles(a.getTitle(), b.getTitle());
				case NEWEST_FIRST:
				default:
					return Long.compare(addedTime(b), addedTime(a));
			}
		}

		// time added to the wallet, the issue time when unknown
		private static long addedTime(DigitalOfferLight offer) {
			long added = offer.getPromotionWalletAddedDate();
			return added > 0 ? added : offer.getIssuedTime();
		}

		// offers without expiry sort last
		private static long expiryTime(DigitalOfferLight offer) {
			long expiry = offer.getExpiredTime();
			return expiry > 0 ? expiry : Long.MAX_VALUE;
		}

		private static int compareTitles(String a, String b) {
			if (a == null)
				return b == null ? 0 : 1;
			if (b == null)
				return -1;
			return a.compareToIgnoreCase(b);
		}
	}

	/**
	 * Receives a requested image and shows it when the view still shows the offer.
	 */
	class ImageCallback implements MediaPoolInterface.MediaPoolCallbackInterface<Bitmap> {
		private final View view;
		private final DigitalOfferLight offer;
		private final boolean thumbnail;

		ImageCallback(View view, DigitalOfferLight offer, boolean thumbnail) {
			this.view = view;
			this.offer = offer;
			this.thumbnail = thumbnail;
		}

		@Override
		public void onResourceLoaded(AbstractResource<Bitmap> resource) {
			Bitmap image = resource != null ? resource.getResource() : null;
			if (image != null && boundOffers.get(view) == offer)
				showImage(view, offer, image, thumbnail);
		}
	}

	/**
	 * Filters the offers by the constraint; the category stays the one given to the adapter.
	 */
	class WalletFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<Row> filtered = buildRows(constraint);
			FilterResults results = new FilterResults();
			results.values = filtered;
			results.count = filtered.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			WalletAdapter.this.constraint = constraint;
			WalletAdapter.this.rows = (List<Row>) results.values;
			WalletAdapter.super.notifyDataSetChanged();
		}
	}
}
