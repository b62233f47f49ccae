/*
 * Displays the image at the URL given in the IMAGE_URL intent extra, loaded by Picasso into the
 * layout's ImageView.
 */
package com.belravel.nba.mobile.media.photos;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.belravel.nba.bobcats.R;

public class PhotoViewer extends AppCompatActivity {

    public static final String IMAGE_URL = "image url photo viewer activity";

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_viewer_activity);
        imageView = findViewById(R.id.image);

        // With no extras, or without the IMAGE_URL key, nothing is loaded and the view stays
        // empty.
        if(getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(IMAGE_URL)) {
            Picasso.get().load(getIntent().getStringExtra(IMAGE_URL)).into(imageView);
        }

    }
}
