package com.belravel.nba.mobile.video.chromecast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full screen controls of the media playing on the cast device; the cast notification and the
 * expanded controller both open it (see YinzCastOptionsProvider).
 */
public class ChromecastExpandedControlsActivity extends ExpandedControllerActivity {
}
