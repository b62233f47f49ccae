/*
 * Shows an image page and offers a way to share that image. setBackgroundView inflates the image
 * layout into the page container and loads page.imageUrl with Glide into the background image. The
 * deprecated long-press path downloads the same URL with Picasso and writes it as a JPEG to app
 * storage. It then exposes the file through a FileProvider and opens a share chooser that also
 * includes SaveUriActivity.
 */
package verticalVideo.pageTypes

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.example.verticalvideo.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileOutputStream

import verticalVideo.VerticalVideoPageModel
import verticalVideo.pageTypes.imagePageFragment.SaveUriActivity

open class ImagePageFragment(page: VerticalVideoPageModel, pageIndex: MutableLiveData<Int>, openUrl: (String) -> Unit): SinglePageFragment(page, pageIndex, openUrl) {

    /**
     * Null until setBackgroundView has run.
     */
    var iv: ImageView? = null

    override fun setBackgroundView(container: ViewGroup) {
        // Because attachToRoot is true, v is the container itself, and the lookups below search
        // inside it.
        val v = layoutInflater.inflate(R.layout.vertical_video_image_page, container, true)
        iv = v.findViewById(R.id.background_image)
        val fl = v.findViewById<FrameLayout>(R.id.background_image_container)
        // CHANGING is off by default, so without this, size changes of children inside the frame
        // would not animate.
        fl.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        fl.layoutTransition = fl.layoutTransition

        Glide.with(requireContext())
                .load(page.imageUrl)
                .into(v.findViewById(R.id.background_image))
    }

    @Deprecated("this will be deleted and replaced with the new version of share dialog")
    fun onLongPressOld() {
        super.onLongPress()

        Picasso.get().load(page.imageUrl).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // When there is no bitmap, nothing is written or shared.
                if (bitmap == null) {
                    return
                }

                // The name is fixed, so each share overwrites the previous file.
                val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "story.jpeg")
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                // The stream is closed before the URI is handed to other apps, so they read a
                // complete file.
                fos.close()


                // This authority has to match a provider declared in the manifest, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                        context!!, context!!.applicationContext.packageName + ".yinz.file.provider", file)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                shareIntent.type = "image/jpeg"

                // This gets the same content URI, with Story.jpg as the suggested title for
                // saving.
                val saveImageIntent = Intent(context!!, SaveUriActivity::class.java)
                saveImageIntent.setDataAndType(photoURI, "image/jpeg")
                saveImageIntent.putExtra(Intent.EXTRA_TITLE, "Story.jpg")

                // EXTRA_INITIAL_INTENTS adds the save entry next to the apps that accept
                // shareIntent.
                startActivity(Intent.createChooser(shareIntent, null).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(saveImageIntent))
                })
            }

            // Load failures are ignored, so a failed download shows nothing.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        })
    }
}
