/*
 * A null or blank URL shows the default drawable at once. Otherwise Picasso loads the URL fitted
 * to the view and uses the default on error.
 */
package com.dranotix.presencesdk.util

import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

internal fun ImageView.loadWithPicasso(picasso: Picasso, imageUrl: String?, @DrawableRes defaultImage : Int) {
    if (imageUrl.isNullOrBlank())
        setImageDrawable(ContextCompat.getDrawable(this.context, defaultImage))
    else
        picasso.load(imageUrl).error(defaultImage).fit().into(this)
}
