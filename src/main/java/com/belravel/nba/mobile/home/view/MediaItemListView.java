/*
 * Fetches a media XML document from the configured base URL plus a path, flattens its groups into
 * one list of items and shows a row per item, each row playing its item on click. loadMediaItems
 * runs the request on an IO thread and builds the views on the main thread. The progress bar added
 * by the constructor is removed along with all other views once a result or an error arrives.
 * Subclasses change only addItemViews and reuse titleView, imageView and playOnClick, and the More
 * row follows the items when a YC link is set.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Media list of a Table card: loads the media XML at a path of the content server and shows one
 * row (title and date) per item; a row plays its item. With a YC link set, a "More" row opens it.
 */
public class MediaItemListView extends LinearLayout {

    protected static final String ANALYTICS_MAJOR = "CARDS";

    private ProgressBar mProgressBar;
    /**
     * The running load, kept so a new load can cancel it.
     */
    private Subscription mSubscription;
    private String mYCUrl;

    public MediaItemListView(Context context) {
        this(context, null);
    }

    public MediaItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The link the "More" row opens; an empty link shows no such row. */
    public void setYCURL(String ycUrl) {
        // Read only when a load finishes, so it must be set before then to affect that load's More
        // row.
        mYCUrl = ycUrl;
    }

    /** Loads the media of the path (relative to the content server) and shows them. */
    public void loadMediaItems(final String path) {
        // Unsubscribing the earlier load keeps a slower, older response from replacing the views
        // of the newer one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mProgressBar.setVisibility(VISIBLE);
        mSubscription = Observable.fromCallable(() -> fetchMediaItems(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    removeAllViews();
                    addItemViews(items);
                    addMoreView();
                }, error -> {
                    // Any failure, including a non-success HTTP status, replaces the content with
                    // a fixed error message.
                    removeAllViews();
                    TextView errorView = new TextView(getContext());
                    errorView.setText("Something went wrong. Please try again later.");
                    errorView.setTextColor(Color.BLACK);
                    addView(errorView);
                });
    }

    private List<MediaItem> fetchMediaItems(String path) throws IOException {
        // The path is appended to Config.getBaseUrl() with no separator added.
        Request request = new Request.Builder().url(Config.getBaseUrl() + path).build();
        try (Response response = OkConnectionFactory.getCachedClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // For example, a 404 throws IOException("Media list failed: 404"), which reaches
                // the error handler in loadMediaItems.
                throw new IOException("Media list failed: " + response.code());
            }
            List<MediaItem> items = new ArrayList<>();
            // The whole body is read as one string and parsed as XML; items keep their order
            // within each group, and groups keep their document order.
            for (MediaGroup group : new MediaData(NodeFactory.nodeFromString(response.body().string()))) {
                items.addAll(group);
            }
            return items;
        }
    }

    protected void addItemViews(List<MediaItem> items) {
        for (final MediaItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            int padding = UiUtils.dpToPixels(8);
            row.setPadding(padding, padding, padding, padding);
            row.addView(titleView(item));
            TextView date = new TextView(getContext());
            // The formatted date is preferred, and the raw date is used when it is null.
            date.setText(item.date_formatted != null ? item.date_formatted : item.date);
            date.setTextColor(Color.GRAY);
            row.addView(date);
            row.setOnClickListener(playOnClick(item));
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected TextView titleView(MediaItem item) {
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextColor(Color.BLACK);
        return title;
    }

    protected ImageView imageView(MediaItem item, int heightDp) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPixels(heightDp)));
        // The thumbnail URL wins over the full image URL; with neither, the image stays empty.
        String url = !TextUtils.isEmpty(item.thumbUrl) ? item.thumbUrl : item.imageURL;
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(image);
        }
        return image;
    }

    protected View.OnClickListener playOnClick(final MediaItem item) {
        return v -> MediaActivity.playMediaItem(getContext(), item, ANALYTICS_MAJOR);
    }

    private void addMoreView() {
        if (TextUtils.isEmpty(mYCUrl)) {
            return;
        }
        TextView more = new TextView(getContext());
        more.setText("More");
        more.setGravity(Gravity.CENTER);
        int padding = UiUtils.dpToPixels(12);
        more.setPadding(padding, padding, padding, padding);
        // The link is copied when the row is built, so a later setYCURL does not change this row's
        // target.
        final String link = mYCUrl;
        more.setOnClickListener(v -> YCUrlResolver.get().resolveUrl(link, getContext()));
        addView(more, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
