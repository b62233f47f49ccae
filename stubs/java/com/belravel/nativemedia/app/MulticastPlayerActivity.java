// Stand-in for the native multicast media player library (com.belravel.nativemedia, not in the tree
// nor on Maven Central): a screen that plays the stream URL it is given in a plain VideoView.
package com.belravel.nativemedia.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class MulticastPlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        Object url = getIntent().getExtras() != null ? getIntent().getExtras().get("") : null;
        if (url instanceof String) {
            videoView.setVideoURI(Uri.parse((String) url));
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
