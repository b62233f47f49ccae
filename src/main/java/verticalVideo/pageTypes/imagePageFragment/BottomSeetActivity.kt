/*
 * Shows a sheet of actions for one image, passed as the intent data, with an optional title and
 * share link in the extras. Copy and share first fetch the image through Picasso and write it to
 * story.jpeg in the app's external downloads folder. FileProvider turns that file into a content
 * URI, which goes to the clipboard or a share chooser. Saving to photos asks for confirmation and
 * then passes the image URI to SaveUriActivity. Cancel, a tap on the background and share finish
 * at once; copy finishes after the clipboard is set.
 */
package verticalVideo.pageTypes.imagePageFragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.example.verticalvideo.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream

class BottomSeetActivity : AppCompatActivity(R.layout.vertical_video_image_botom_dialog) {

    companion object {
        // Picasso keeps targets weakly, so pending ones are held here until they complete.
        private val pendingTargets = mutableSetOf<Target>()
    }

    /**
     * Read lazily from the launching intent. Copy and share assert it is non-null, so the activity
     * needs intent data.
     */
    val imageUri  by lazy { intent.data }
    val extraTitle  by lazy { intent.getStringExtra(Intent.EXTRA_TITLE) }
    /**
     * An empty string counts as no link.
     */
    val shareUrl  by lazy { intent.getStringExtra(Intent.EXTRA_STREAM)?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it)} }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<View?>(R.id.vertical_video_add_to_photos)?.setOnClickListener {
            showDownloadDialog()
        }
        findViewById<View?>(R.id.vertical_video_copy)?.setOnClickListener {
            copyToClipboard()
        }
        findViewById<View?>(R.id.vertical_video_share)?.setOnClickListener {
            systemShare()
            // finish() runs right after systemShare starts the download, before its callback opens
            // the chooser.
            finish()
        }
        findViewById<View?>(R.id.vertical_video_cancel)?.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.dialog_background).setOnClickListener {
            finish()
        }
    }

    private fun copyToClipboard(){
        // Runs once the image has been fetched and written. With no title and no link, the clip
        // carries the file URI; otherwise it carries the title and link as text.
        downloadToUri(imageUri!!) { uri: Uri? ->
            ContextCompat.getSystemService(this, ClipboardManager::class.java)?.setPrimaryClip(
                if (extraTitle.isNullOrBlank() && shareUrl == null)
                    ClipData.newRawUri(getString(R.string.app_id) + ":" + extraTitle, uri)
                else
                    ClipData.newPlainText(getString(R.string.app_id) + ":" + extraTitle,
                        "$extraTitle \r\n $shareUrl"
                    )
            )
            Toast.makeText(this,R.string.vertical_video_copied_to_clipboard, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun showDownloadDialog(){
        AlertDialog.Builder(this).apply {
            setTitle(R.string.vertical_video_download_story_prompt)
            // Only the positive button starts the save and finishes; the negative button just
            // closes the dialog and leaves the sheet open.
            setPositiveButton(R.string.vertical_video_download_story_continue) { dialog, _ ->
                dialog.dismiss()
                startActivity(Intent(this@BottomSeetActivity, SaveUriActivity::class.java)
                    .setDataAndType(imageUri, "image/*"))
                finish()
            }
            setNegativeButton(R.string.vertical_video_download_story_cancel, null)
        }.show()
    }

    /**
     * Every download goes to the same story.jpeg, so each one overwrites the last. The callback
     * gets null when loading fails and is not called at all when the bitmap is null.
     */
    private fun downloadToUri(url: Uri, callback: (Uri?)-> Unit){
        Picasso.get().load(url).into(object: Target{
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
               pendingTargets.remove(this)
               callback(null)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                pendingTargets.remove(this)
                bitmap ?: return

                val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "story.jpeg")
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                // The provider authority differs between host apps, so fall back to the alternative one
                try {
                    callback(FileProvider.getUriForFile(
                        this@BottomSeetActivity,
                        this@BottomSeetActivity.applicationContext.packageName + ".provider",
                        file
                    ))
                }catch (e: Exception){
                    callback(FileProvider.getUriForFile(
                        this@BottomSeetActivity,
                        this@BottomSeetActivity.applicationContext.packageName + ".fileprovider",
                        file
                    ))
                }
            }

        }.also { pendingTargets.add(it) })
    }

    private fun systemShare(){
        // The send intent always has image/jpeg as its type. The stream extra is added only when a
        // file URI was produced, and the text only when there is a title or a link.
        downloadToUri(imageUri!!){ uri: Uri? ->
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                uri?.let{
                    putExtra(Intent.EXTRA_STREAM, uri)
                }
                if (!extraTitle.isNullOrBlank() || shareUrl != null) {
                    putExtra(Intent.EXTRA_TEXT, "$extraTitle \r\n $shareUrl")
                }
                type = "image/jpeg"
            }
            startActivity(Intent.createChooser(sendIntent, null))
        }
    }
}
