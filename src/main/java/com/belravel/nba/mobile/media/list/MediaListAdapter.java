/*
 * Binds a list of media rows (headers, inline ads, news, photos, audio, video and an empty-state
 * row) to recycled list item views, picking a layout and a binder per row type. getView routes
 * each row to one binder. Each binder inflates a layout only when no recycled view is given, then
 * fills text, live icons, badges and images. Images come from two paths: Picasso with an
 * ImageTarget for large items, news items and badges, or ThumbnailCache with the listener and
 * handler from setCacheListener for the small video, audio and photo rows and inline ads.
 * getViewTypeCount and getItemViewType keep recycled views matched to rows of the same layout.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

public class MediaListAdapter extends ArrayListAdapter<MediaRow> {

	/**
	 * Callback handed to ThumbnailCache for small video, audio and photo thumbnails and the
	 * exclusive badge; it stays null until setCacheListener is called.
	 */
	private ImageCache.ImageCacheListener imageListener;
	/**
	 * Passed with each ThumbnailCache request; null until setCacheListener runs, so call that
	 * before rows are bound.
	 */
	private Handler handler;

	public MediaListAdapter(Context context, ArrayList<MediaRow> rows) {
		super(context, rows);
	}

	/**
	 * Both values are stored as given and used on later binds; rows already bound keep the
	 * requests they made.
	 */
	public void setCacheListener(ImageCache.ImageCacheListener _imageListener, Handler _handler){
		this.imageListener = _imageListener;
		this.handler = _handler;
	}

	@Override
	protected View getView(View convertView, MediaRow row, int position) {
		// Any type with no case here falls through to the null return below.
		switch(row.type) {
			case HEADER:
				return getHeaderView(convertView, row);
			case INLINE_AD:
				return getInlineAdView(convertView, row);
			case NEWS:
				return getNewsView(convertView, row);
			case NEWS_LG:
				return getLargeNewsView(convertView, row);
			case PHOTOS:
				return getPhotosView(convertView, row);
			case PHOTOS_LG:
				return getLargePhotosView(convertView, row);
			case AUDIO:
				return getAudioView(convertView, row);
			case AUDIO_LG:
				return getLargeAudioView(convertView, row);
			case VIDEO:
				return getVideoView(convertView, row);
			case VIDEO_LG:
				return getLargeVideoView(convertView, row);
			case NO_MEDIA:
				return getNoMediaView(convertView, row);
		}
		return null;	
	}

	private View getInlineAdView(View rowView, MediaRow row) {

		// A recycled view is reused as is, which relies on getItemViewType giving inline ads their
		// own view type.
		if (rowView == null) rowView = inflate.inflate(R.layout.inline_ad, null);

		ImageView adImage = (ImageView) rowView.findViewById(R.id.ad_image);
		// The URL tag lets the async callback below check that the view still shows this ad before
		// it sets the bitmap.
		adImage.setTag(row.ad.image_url);

		if (ThumbnailCache.containsImageForUrl(row.ad.image_url)) {
			setAdBitmap(context, adImage, ThumbnailCache.cachedImageForUrl(row.ad.image_url), row.ad);
		}
		else{
			// Copied into a final local so the anonymous listener can capture the ad.
			final AdsData.Ad ad = row.ad;
			ThumbnailCache.retreiveImage(handler, row.ad.image_url, new ImageCache.ImageCacheListener() {
				@Override
				public void onImageRetreived(String url, Bitmap data, Object view) {
					ImageView adImage = (ImageView) view;
					// If the view was recycled for another ad while the image loaded, its tag no
					// longer equals this URL and the stale bitmap is dropped.
					if (adImage != null && url.equals(adImage.getTag())) {
						setAdBitmap(context, adImage, ThumbnailCache.cachedImageForUrl(url), ad);
					}
				}
			}, adImage);
		}

		// The click handler reads the row back from the tag, so it acts on the row bound last.
		rowView.setTag(row);
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MediaRow row = (MediaRow) view.getTag();
				// The click is logged before the empty-URL check, so a click is counted even when
				// nothing opens.
				AnalyticsManager.registerInlineClickEvent(context.getResources().getString(R.string.analytics_res_major_media), null, row.ad.id, context.getResources().getString(R.string.app_id));
				if (!TextUtils.isEmpty(row.ad.clickthrough_url)) {
					Intent intent;
					// URLs starting with "http" (which covers "https") open in WebActivity;
					// anything else goes to the URL resolver.
					if (row.ad.clickthrough_url.startsWith("http")) {
						intent = new Intent(context, WebActivity.class);
						intent.putExtra("Web activity extra url", row.ad.clickthrough_url);
						intent.putExtra("Web activity extra title", row.ad.title);
						intent.putExtra("Web activity extra analytics major res", "AD_WEB");
						intent.putExtra("Web activity extra analytics minor res", row.ad.id);
					}
					else
						intent = YCUrlResolver.get().intentForUrl(row.ad.clickthrough_url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
					context.startActivity(intent);
				}
			}
		});

		return rowView;
	}

	private View getHeaderView(View rowView, MediaRow row) {

		if (rowView == null) rowView = inflate.inflate(R.layout.header_in_page, null);
		format.formatTextView(rowView, R.id.header_in_page_text, row.heading);

		return rowView;
	}

	/**
	 * Returns true only when the formatter reports both a positive width and height; the callers
	 * here ignore the result.
	 */
	private boolean setAdBitmap(Context context, ImageView imageView, Bitmap bitmap, AdsData.Ad ad) {
		ImageFormatter.ImageSpecs specs;
		// see if there's a network height
		if (AdService.majorVersionFloat()>=1.5 && ad.hasNetworkHeight()) {
			// Ad height is given in dips and converted to pixels; for example 50 dips on a density
			// of 2.0 would give 100 pixels, with the bitmap center-cropped to fit.
			specs = ImageFormatter.setImageWithHeight(context, bitmap, imageView, UiUtils.pixelsFromDips(ad.height, context), ImageView.ScaleType.CENTER_CROP);
			// otherwise just go with a full width image
		} else
			specs = ImageFormatter.setFullWidthImage(bitmap, imageView, context);
		return (specs.width>0 && specs.height>0);
	}

	private View getLargeNewsView(View rowView, MediaRow row) {
		// The top-crop flag picks the layout only on inflate; a recycled view keeps its layout, so
		// getItemViewType splits view types by this flag.
		if (rowView == null) rowView = inflate.inflate((row.top_crop_image) ? R.layout.news_item_view_large_top_crop : R.layout.news_item_view_large, null);

		return formatLargeMediaView(rowView, row);
	}

	private View getLargeVideoView(View rowView, MediaRow row) {

		if (rowView == null) rowView = inflate.inflate((row.top_crop_image) ? R.layout.video_item_view_large_top_crop : R.layout.video_item_view_large, null);

		return formatLargeMediaView(rowView, row);
	}

	private View getLargePhotosView(View rowView, MediaRow row) {
		if (rowView == null) rowView = inflate.inflate((row.top_crop_image) ? R.layout.photos_item_view_large_top_crop : R.layout.photos_item_view_large, null);

		return formatLargeMediaView(rowView, row);
	}

	private View getLargeAudioView(View rowView, MediaRow row) {

		if (rowView == null) rowView = inflate.inflate((row.top_crop_image) ? R.layout.audio_item_view_large_top_crop : R.layout.audio_item_view_large, null);

		return formatLargeMediaView(rowView, row);
	}

	/**
	 * Chooses between two image views in the same layout from a static flag, hides the other one
	 * and makes the chosen one visible.
	 */
	private ImageView resolveImageView(View rowView) {
		final ImageView imageView;


		if (MediaActivity.USE_TRUE_SIZE_IMAGE) {
			imageView = (ImageView) rowView.findViewById(R.id.media_item_image_true_size);
 			rowView.findViewById(R.id.media_item_image).setVisibility(View.GONE);
		} else {
			imageView = (ImageView) rowView.findViewById(R.id.media_item_image);
			rowView.findViewById(R.id.media_item_image_true_size).setVisibility(View.GONE);
		}

		imageView.setVisibility(View.VISIBLE);

		return imageView;
	}

	private View formatLargeMediaView(View rowView, MediaRow row) {

		// The row view is tagged with the item id, not the row.
		rowView.setTag(row.item.id);

		// Overrides the frame height from a dimension resource; when the flag is off, the height
		// from the layout is left as it is.
		if (MediaActivity.USE_WIDE_THUMBNAILS) {
			FrameLayout frameLayout = (FrameLayout) rowView.findViewById(R.id.media_item_layout);
			FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
			frameLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.media_item_large_height_wide);
			frameLayout.setLayoutParams(frameLayoutParams);
		}

		format.formatTextView(rowView, R.id.media_item_title, row.item.title);
		format.formatTextView(rowView, R.id.media_item_date, row.item.time_formatted); // always show time -- already formatted

		// With no feature image URL the generic icon goes straight into media_item_image,
		// bypassing resolveImageView.
		if(!TextUtils.isEmpty(row.item.featureImageUrl)){
			final ImageView imageView = resolveImageView(rowView);
			final ImageTarget imageTarget = new ImageTarget(context, imageView, row);
			// Picasso keeps only a weak reference to a Target, so storing it as the view's tag
			// keeps it alive until the load finishes.
			imageView.setTag(imageTarget);

			// Picasso hands the placeholder to the target's onPrepareLoad, and ImageTarget sets
			// its own generic icon there rather than using the drawable it is given.
			Picasso.get()
					.load(row.item.featureImageUrl)
					.placeholder(new BitmapDrawable(context.getResources(), MediaIconFactory.getGenericBitmap(context, row.item.type)))
					.into(imageTarget);
		}
		else{
			format.formatImageView(rowView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.item.type));
		}

		// At most one live icon shows: live_now shows the active icon; live_event without live_now
		// shows the plain one; neither hides both.
		if (row.item.live_now)
			format.setViewVisibility(rowView, R.id.media_item_icon_live_active, View.VISIBLE);
		else
			format.setViewVisibility(rowView, R.id.media_item_icon_live_active, View.GONE);

		if (row.item.live_event && !row.item.live_now)
			format.setViewVisibility(rowView, R.id.media_item_icon_live, View.VISIBLE);
		else
			format.setViewVisibility(rowView, R.id.media_item_icon_live, View.GONE);

		// Exclusive content badge
		ImageView imageView = (ImageView) rowView.findViewById(R.id.media_item_exclusive_carrier_badge);
		// The badge shows only when the feature is on, the item is exclusive and a badge URL is
		// set; in the first two checks a false value hides it.
		if(Config.EXCLUSIVE_CARRIER_ENABLED) {
			if(row.item.exclusive) {
				if(!TextUtils.isEmpty(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
					Picasso.get().load(Config.EXCLUSIVE_CARRIER_BADGE_URL).into(imageView);
					imageView.setVisibility(View.VISIBLE);
				}
			}
			else
				format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);
		}
		else
			format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);

		//Sponsor Badge
		ImageView sponsorBadge = (ImageView) rowView.findViewById(R.id.media_item_sponsor_badge);
		// The sponsor badge needs a sponsor URL; in-market ads also need the market status to be
		// known and the user to be in market, otherwise the badge is hidden.
		if(!TextUtils.isEmpty(row.item.sponsorUrl)) {
			if (row.item.inMarketAd) {
				if (YinzMenuActivity.marketStatusKnown() && YinzMenuActivity.inMarket()) {
					// Marks that a sponsor is showing for this item; this adapter only ever sets
					// the flag to true.
					row.item.showingSponsor = true;
					DLog.v("showing Sponsor");
					Picasso.get().load(row.item.sponsorUrl).into(sponsorBadge);
					sponsorBadge.setVisibility(View.VISIBLE);
				} else
					sponsorBadge.setVisibility(View.GONE);
			} else {
				row.item.showingSponsor = true;
				DLog.v("Showing Sponsor");
				Picasso.get().load(row.item.sponsorUrl).into(sponsorBadge);
				sponsorBadge.setVisibility(View.VISIBLE);
			}
		}
		else
			format.setViewVisibility(rowView, R.id.media_item_sponsor_badge, View.GONE);

		return rowView;
	}

	private View getNewsView(View rowView, MediaRow row) {

		if (rowView == null) rowView = inflate.inflate(R.layout.news_item_view, null);
		rowView.setTag(row.item.id);
		format.formatTextView(rowView, R.id.media_item_title, row.item.title);

		// Small news rows have no date, live icons or badges, only title and image.
		ImageView imageView = (ImageView) rowView.findViewById(R.id.media_item_image);

		if(!TextUtils.isEmpty(row.item.thumbUrl)){
			final ImageTarget imageTarget = new ImageTarget(context, imageView, row);
			// Tagged for the same weak-reference reason as in formatLargeMediaView.
			imageView.setTag(imageTarget);
			Picasso.get()
					.load(row.item.thumbUrl)
					.into(imageTarget);
		}
		else
			format.formatImageView(rowView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.item.type));

		return rowView;
	}

	private View getVideoView(View rowView, MediaRow row) {

		if (rowView == null) rowView = inflate.inflate(R.layout.video_item_view, null);
		rowView.setTag(row.item.id);
		format.formatTextView(rowView, R.id.media_item_title, row.item.title);
		format.formatTextView(rowView, R.id.media_item_date, row.item.date_formatted+" "+row.item.time_formatted);
		// INVISIBLE, unlike GONE in the large layouts, keeps the icon's space so the row layout
		// does not shift.
		format.setViewVisibility(rowView.findViewById(R.id.media_item_icon_live), row.item.live_event ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(rowView.findViewById(R.id.media_item_icon_live_active), row.item.live_now ? View.VISIBLE : View.INVISIBLE);

		// A cached thumbnail is shown at once; otherwise the generic icon shows until the cache
		// fetch completes.
		if (ThumbnailCache.containsImageForUrl(row.item.thumbUrl))
			format.formatImageView(rowView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.item.thumbUrl));
		else {
			format.formatImageView(rowView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.item.type));
			// Passes the item, not the view, as the object for the callback, so imageListener must
			// find the view for this item itself.
			ThumbnailCache.retreiveImage(handler, row.item.thumbUrl, imageListener, row.item);
		}

		// Exclusive content badge
		ImageView imageView = (ImageView) rowView.findViewById(R.id.media_item_exclusive_carrier_badge);
		if(Config.EXCLUSIVE_CARRIER_ENABLED) {
			if(row.item.exclusive) {
				if (ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
					format.formatImageView(imageView, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
					format.setViewVisibility(imageView, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
				} else
					ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, imageView);
			}
			else
				format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);
		}
		else
			format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);

		return rowView;
	}

	private View getAudioView(View rowView, MediaRow row) {
		// Binds the same fields, thumbnail and badge steps as getVideoView, with the audio layout.
		if (rowView == null) rowView = inflate.inflate(R.layout.audio_item_view, null);
		rowView.setTag(row.item.id);
		format.formatTextView(rowView, R.id.media_item_title, row.item.title);
		format.formatTextView(rowView, R.id.media_item_date, row.item.date_formatted+" "+row.item.time_formatted);
		format.setViewVisibility(rowView.findViewById(R.id.media_item_icon_live), row.item.live_event ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(rowView.findViewById(R.id.media_item_icon_live_active), row.item.live_now ? View.VISIBLE : View.INVISIBLE);

		if (ThumbnailCache.containsImageForUrl(row.item.thumbUrl))
			format.formatImageView(rowView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.item.thumbUrl));
		else {
			format.formatImageView(rowView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.item.type));
			ThumbnailCache.retreiveImage(handler, row.item.thumbUrl, imageListener, row.item);
		}

		// Exclusive content badge
		ImageView imageView = (ImageView) rowView.findViewById(R.id.media_item_exclusive_carrier_badge);
		if(Config.EXCLUSIVE_CARRIER_ENABLED) {
			if(row.item.exclusive) {
				if (ThumbnailCache.containsImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL)) {
					format.formatImageView(imageView, ThumbnailCache.cachedImageForUrl(Config.EXCLUSIVE_CARRIER_BADGE_URL));
					format.setViewVisibility(imageView, R.id.media_item_exclusive_carrier_badge, View.VISIBLE);
				} else
					ThumbnailCache.retreiveImage(handler, Config.EXCLUSIVE_CARRIER_BADGE_URL, imageListener, imageView);
			}
			else
				format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);
		}
		else
			format.setViewVisibility(rowView, R.id.media_item_exclusive_carrier_badge, View.GONE);

		return rowView;
	}

	private View getPhotosView(View rowView, MediaRow row) {
		// Photo rows bind title, date and thumbnail only, with no live icons or badge.
		if (rowView == null) rowView = inflate.inflate(R.layout.photos_item_view, null);
		rowView.setTag(row.item.id);
		format.formatTextView(rowView, R.id.media_item_title, row.item.title);
		format.formatTextView(rowView, R.id.media_item_date, row.item.date_formatted+" "+row.item.time_formatted);
		if (ThumbnailCache.containsImageForUrl(row.item.thumbUrl))
			format.formatImageView(rowView, R.id.media_item_image, ThumbnailCache.cachedImageForUrl(row.item.thumbUrl));
		else {
			format.formatImageView(rowView, R.id.media_item_image, MediaIconFactory.getGenericBitmap(context, row.item.type));
			ThumbnailCache.retreiveImage(handler, row.item.thumbUrl, imageListener, row.item);
		}
		return rowView;
	}

	private View getNoMediaView(View view, MediaRow row) {
		// The empty-state layout has no row data to bind, so a recycled view is returned
		// unchanged.
		if (view == null) view = inflate.inflate(R.layout.media_activity_list_item_no_media, null);
		return view;
	}

	@Override
	public boolean isEnabled(MediaRow row) {
		// Only media item rows are selectable in the list; headers, inline ads and the empty row
		// are not, and inline ads take clicks through their own listener.
		switch(row.type) {
			case NEWS:
			case NEWS_LG:
			case PHOTOS:
			case PHOTOS_LG:
			case AUDIO:
			case AUDIO_LG:
			case VIDEO:
			case VIDEO_LG:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Each MediaRow.Type, split by top crop, is its own view type, so a recycled convertView is
	 * only offered back to rows of the same type and crop. This count and getItemViewType must
	 * stay in step: every returned type has to be below this value.
	 */
	@Override
	public int getViewTypeCount() {
		// Twice the number of types, one slot per type for each value of the top-crop flag.
		return MediaRow.Type.values().length * 2;
	}

	/**
	 * For example, a row whose type has ordinal 3 gets view type 6 without top crop and 7 with it.
	 */
	@Override
	public int getItemViewType(MediaRow row) {
		// The result is always in the range 0 to values().length * 2 - 1, which is the range
		// getViewTypeCount promises.
		return row.type.ordinal() * 2 + (row.top_crop_image ? 1 : 0);
	}

	/**
	 * Picasso target that shows the generic icon for the item type while loading, then the loaded
	 * bitmap.
	 */
	private static class ImageTarget implements Target {

		private final Context mContext;
		private final ImageView mImageView;
		/**
		 * Kept so onPrepareLoad can choose the generic icon for the item's type.
		 */
		private final MediaRow row;

		private ImageTarget(Context context, ImageView imageView, MediaRow row){
			mContext = context;
			mImageView = imageView;
			this.row = row;
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			// The bitmap is wrapped with the context's resources so it scales for the screen
			// density.
			mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable drawable) {}

		@Override
		public void onPrepareLoad(Drawable drawable) {
			// Ignores the drawable Picasso passes and always shows the type's generic icon.
			mImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), MediaIconFactory.getGenericBitmap(mContext, row.item.type)));
		}
	}
}
