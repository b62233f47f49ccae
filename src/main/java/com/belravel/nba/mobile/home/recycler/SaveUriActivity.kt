/*
 * Saves the image named by the launching intent's data URI to a JPEG document that the user picks.
 * onCreate opens the system create-document picker and passes EXTRA_TITLE on as the suggested file
 * name. When the picker returns a destination, onActivityResult loads the source image with
 * Picasso and compresses it into the chosen document. The activity finishes if there is no source
 * URI, if the picker is cancelled, after a successful write, and after a failed load. A failed
 * load also deletes the created document and shows a toast.
 */
package com.belravel.nba.mobile.home.recycler

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.DocumentsContract
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

@Deprecated("use SaveUriActivity in vertical video module instead")
class SaveUriActivity: Activity() {
    /**
     * The source URI is read lazily from the launching intent, so it is available only once
     * onCreate runs.
     */
    val uri by lazy { intent.data }

    // Holds the load target strongly, since Picasso keeps only a weak reference to it.
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (uri == null) {
            finish()
            return
        }

        val dataIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/jpeg"
        }

        intent.extras
            ?.getString(Intent.EXTRA_TITLE)
            ?.let { dataIntent.putExtra(Intent.EXTRA_TITLE, it) }

        // The same request code is matched in onActivityResult to tell this picker's result apart
        // from others.
        startActivityForResult(dataIntent, 202)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 202 && resultCode == Activity.RESULT_OK && data?.data != null) {
            // uri is the image being copied, while data.data is the destination document that the
            // picker created.
            Picasso.get().load(uri).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap ?: return

                    val outputStream = contentResolver?.openOutputStream(data.data!!)
                    // Quality 100 is the highest JPEG quality setting, so the saved copy is
                    // compressed as little as possible.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream?.close()

                    finish()
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    // The picker has already created an empty document by this point, so it is
                    // removed. runCatching keeps a failed delete from skipping the toast and
                    // finish().
                    runCatching { DocumentsContract.deleteDocument(contentResolver, data.data!!) }
                    Toast.makeText(this@SaveUriActivity, "Could not load the image", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

            }.also { target = it })
        } else if (requestCode == 202 && resultCode == Activity.RESULT_CANCELED) {
            finish()
        }
    }
}
