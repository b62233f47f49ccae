/*
 * Extends the fenced camera selection screen with two optional features: a header line taken from
 * the loaded data and a loading URL path passed in the launching intent. The static buildIntent
 * overloads create launch intents with no extras, with a path, or with a replay id and title. The
 * header is shown only after the parent has parsed the node, and the view change is run through
 * the UI thread.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

public class CustomFencedCameraSelectionActivity extends FencedCameraSelectionActivity
{
    private static final String KEY_PATH = "key_path";

    @Override
    protected void loadWithNode(Node dataNode)
    {
        // The parent parses the node first; the header step only adds to that result.
        super.loadWithNode(dataNode);

        if (dataNode.hasChildWithName("HeaderText"))
        {
            String headerText = dataNode.getTextForChild("HeaderText");

            // A missing or empty HeaderText leaves the header view in its layout state.
            if (headerText != null && !headerText.isEmpty())
            {
                addHeaderText(headerText);
            }
        }
    }

    @Override
    protected String getLoadingUrl()
    {
        Intent intent = getIntent();

        // Example: with a path extra "cams.xml", the URL is the configured base URL plus
        // "cams.xml", joined with no separator added; without the extra, the parent's URL is used.
        if (intent != null && intent.hasExtra(KEY_PATH))
        {
            String path = intent.getStringExtra(KEY_PATH);
            return Config.getBaseUrl() +  path;
        }
        else
        {
            return super.getLoadingUrl();
        }
    }

    private void addHeaderText(final String headerText)
    {
        // runOnUiThread runs the change at once on the UI thread, or posts it there from a loading
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                View headerView = findViewById(R.id.header_view);

                headerView.setVisibility(View.VISIBLE);

                TextView text = (TextView) headerView.findViewById(R.id.header_text_view);
                text.setText(headerText);
            }
        });
    }

    public static Intent buildIntent(Context context)
    {
        return new Intent(context, CustomFencedCameraSelectionActivity.class);
    }

    public static Intent buildIntent(Context context, String path)
    {
        Intent intent = buildIntent(context);
        intent.putExtra(KEY_PATH, path);

        return intent;
    }
    
    public static Intent buildIntent(Context context, String replayId, String replayTitle)
    {
    	Intent intent = buildIntent(context);
    	intent.putExtra("Camera selection extra replay id", replayId);
    	intent.putExtra("Camera selection extra replay title", replayTitle);
    	return intent;
    }
    
    /**
     * Returning false leaves the screen free to rotate.
     */
    @Override
    public boolean getLockToPortrait() {
    	return false;
    }
}
