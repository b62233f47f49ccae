/*
 * Saves the image given as intent data to a place the user picks. It opens the system
 * create-document picker for a JPEG, prefilling the file name from an EXTRA_TITLE extra. Once a
 * destination is chosen, it loads the image with Picasso and writes it there as a JPEG at quality
 * 100. If loading fails, the new document is deleted, a toast is shown and the activity finishes.
 */
package verticalVideo.pageTypes.imagePageFragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.DocumentsContract
import android.widget.Toast
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class SaveUriActivity : Activity() {

    val uri  by lazy { intent.data }

    /**
     * Holds the Picasso target strongly, because Picasso keeps only a weak reference to it, so the
     * load is not dropped before it completes.
     */
    private var target: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (uri == null) {
            finish()
            return
        }
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/jpeg"
            getIntent().getExtras()?.let { extras ->
                extras.getString(Intent.EXTRA_TITLE)?.let { title ->
                    putExtra(Intent.EXTRA_TITLE, title)
                }
            }
        }
        // 202 is the request code that onActivityResult matches.
        startActivityForResult(intent, 202)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker or getting no destination URI closes the activity, and
        // nothing is written.
        if (requestCode==202 && resultCode == RESULT_OK && data?.data != null) {
            Picasso.get().load(uri).into(object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    // Removes the document the picker created, so a failed load leaves no empty
                    // file; runCatching ignores any error from the delete.
                    runCatching { DocumentsContract.deleteDocument(contentResolver, data.data!!) }
                    Toast.makeText(this@SaveUriActivity, "Could not load the image", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // A null bitmap ends without finishing, so the activity stays
                    // open.
                    bitmap ?: return

                    // Writes through the content resolver, since the destination is a document URI
                    // and not a file path.
                    contentResolver?.openOutputStream(data.data!!).also { stream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        stream?.close()
                        finish()
                    }
                }
            }.also { target = it })

        } else {
            finish()
        }
    }
}
