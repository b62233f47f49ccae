/*
 * Loads a watch and listen node from the path in its intent and builds a view for each item in one
 * vertical frame. Button and radio-button items become tappable labels; header, body and any other
 * items become centred text. loadWithNode stores the parsed data, and populate builds from it,
 * doing nothing while it is null. A tap goes through open(), which shows an alert or resolves the
 * item's link.
 */
package com.belravel.nba.mobile.radio;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.data.WatchListenItem;
import com.belravel.nba.mobile.home.data.WatchListenItemData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The watch and listen choices of a game (WATCH_LISTEN link, path of the data on the content
 * server): headers, body text, buttons that open a stream or screen, and radio buttons that play a
 * radio stream. An unavailable item, or a fenced radio stream out of the home market, shows its
 * alert instead.
 */
public class WatchListenPopupActivity extends LoadingActivity {

    /**
     * buildIntent stores the path under this key, and getLoadingUrl reads it back.
     */
    public static final String EXTRA_PATH = "Watch listen popup path";

    private WatchListenItemData data;

    public static Intent buildIntent(Context context, String path) {
        Intent intent = new Intent(context, WatchListenPopupActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    protected String getLoadingUrl() {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            return null;
        }
        // A path starting with "http" (https included) is used as it is; any other path is
        // appended to the base URL, so "/games/1" becomes the base followed by "/games/1".
        return path.startsWith("http") ? path : BaseConfig.getBaseUrl() + path;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.watch_listen_dialog);
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new WatchListenItemData(node);
    }

    @Override
    protected void populate() {
        if (data == null) {
            return;
        }
        LinearLayout buttonFrame = findViewById(R.id.button_frame);
        // Cleared first so that populating again rebuilds the views instead of adding duplicates.
        buttonFrame.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        for (final WatchListenItem item : data.getwatchListenItems()) {
            View view;
            switch (item.getType()) {
                case BUTTON:
                case RADIO_BUTTON:
                    // Both tappable types share the label, tag and click handling; only the layout
                    // differs.
                    view = View.inflate(this, item.getType() == WatchListenItem.Type.BUTTON
                            ? R.layout.watch_listen_dialog_button : R.layout.watch_listen_dialog_radio_button, null);
                    ((TextView) view.findViewById(R.id.button_label)).setText(item.getText());
                    view.setTag(item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            open(item);
                        }
                    });
                    break;
                case HEADER:
                case BODY:
                default:
                    TextView text = new TextView(this);
                    text.setText(item.getText());
                    text.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Only headers get the larger size, which setTextSize takes in sp.
                    if (item.getType() == WatchListenItem.Type.HEADER) {
                        text.setTextSize(18);
                    }
                    view = text;
                    break;
            }
            buttonFrame.addView(view, params);
        }
    }

    private void open(WatchListenItem item) {
        // Unavailability is checked first, so an unavailable item shows its own alert even when it
        // is also fenced.
        if (item.unavailable) {
            Popup.popup(this, item.unavailableAlertTitle, item.unavailableAlertMessage);
        } else if (item.getType() == WatchListenItem.Type.RADIO_BUTTON && item.isStreamFenced()
                && !item.inMarketForStream() && !data.getInHomeMarketStatus()) {
            // All four conditions must hold for this alert; a fenced radio item whose
            // inMarketForStream is true still plays.
            Popup.popup(this, item.fenceAlertTitle, item.fenceAlertMessage);
        } else {
            // Radio buttons resolve with DO_NOT_LAUNCH, and all other buttons with PUSH_TOP.
            YCUrlResolver.get().resolveUrl(item.getYcUrl(), this, item.getType() == WatchListenItem.Type.RADIO_BUTTON
                    ? URLResolver.LaunchType.DO_NOT_LAUNCH : URLResolver.LaunchType.PUSH_TOP);
        }
    }
}
