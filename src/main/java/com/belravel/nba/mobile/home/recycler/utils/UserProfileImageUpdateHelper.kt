package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ProfileAvatarDialogAdapter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserProfileImageUpdateHelper {
    companion object {
        private const val TAG = "User Profile Image Helper"
        const val REQUEST_PICK_USER_PHOTO = 2
        const val REQUEST_IMAGE_CAPTURE = 3
        const val REQUEST_PERMISSION_CAMERA = 4
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 5
        /**
         * Used as both the width threshold and the square side length in compressUserPhoto.
         */
        private const val MAX_IMAGE_WIDTH = 160 // 160px x 160px image at most
    }


    /**
     * Dialog allowing user to pick a new profile image or use an existing avatar
     */
    fun photoSelectionOptionsPopup(fragment: Fragment, style: Style) {
        val dialogBuilder = AlertDialog.Builder(fragment.activity)
        dialogBuilder.setTitle("Select Picture")

        // The "Use Avatar" option appears only when at least one avatar exists. Each branch maps
        // the item indexes to its own array, so any reorder must keep the when cases in step with
        // their array.
        if(BelravelAccountManager.getAvatars().size > 0) {
            val buttonArray = arrayOf(
                    "Choose from Library",
                    "Take Photo",
                    "Use Avatar",
                    "Cancel")
            dialogBuilder.setItems(buttonArray) { dialog, choice ->
                when (choice) {
                    0 -> {
                        pickUserPhoto(fragment)
                    }
                    1 -> {
                        requestPhotoPermissions(fragment)
                    }
                    2 -> {
                        openAvatarPicker(fragment, style)
                    }
                    3 -> {
                        dialog.cancel()
                    }
                }
            }
        }
        else {
            val buttonArray = arrayOf(
                    "Choose from Library",
                    "Take Photo",
                    "Cancel")
            dialogBuilder.setItems(buttonArray) { dialog, choice ->
                when (choice) {
                    0 -> {
                        pickUserPhoto(fragment)
                    }
                    1 -> {
                        requestPhotoPermissions(fragment)
                    }
                    2 -> {
                        dialog.cancel()
                    }
                }
            }
        }
        // The dialog is shown on the UI thread. A BadTokenException, raised when the window is
        // gone, is swallowed, and the popup simply does not appear.
        fragment.activity?.runOnUiThread {
            try {
                dialogBuilder.create().show()
            } catch (t: WindowManager.BadTokenException) {
                // showing dialog with no context
            } catch (t: Exception) {
                DLog.v("CAUGHT EXCEPTION THROWING POPUP")
            }
        }
    }

    /**
     * Dialog for selecting from the list of avatars for user to use
     */
    private fun openAvatarPicker(fragment: Fragment, style: Style){
        // The reference is filled in only once the dialog is created on the UI thread. The button
        // listeners read it later, so a cancel that runs before creation does nothing.
        val dialog = AtomicReference<AlertDialog?>()

        val context = fragment.requireContext()
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.card_avatar_selector_popup, null, false)

        val adapter = ProfileAvatarDialogAdapter(style)
        layout.findViewById<RecyclerView>(R.id.avatar_recycler_view).adapter = adapter
        var builder = AlertDialog.Builder(context, R.style.CardDialogTheme)
                .setView(layout)

        layout.findViewById<ViewGroup>(R.id.avatar_pop_up).background = GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context), style.getCardBorderColor(context), 1, 0)

        val title = layout.findViewById<TextView>(R.id.title)
        title.setTextColor(style.getCardPrimaryTextColor(context))

        val applyButton = layout.findViewById<TextView>(R.id.avatar_apply)
        applyButton.background = GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 1, 0)
        applyButton.setTextColor(style.getCardPrimaryTintTextColor(context))
        applyButton.setOnClickListener {
            // The apply work runs on the IO dispatcher in GlobalScope, so it is not cancelled when
            // the fragment goes away.
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch(Dispatchers.IO, block = UserProfileImageUpdateHelperOpenAvatarPickerClosure1x1x1(adapter, dialog, fragment))
        }

        val cancelButton = layout.findViewById<TextView>(R.id.avatar_cancel)
        cancelButton.background = GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context), style.getCardTertiaryTintColor(context), 1, 0)
        cancelButton.setTextColor(style.getCardTertiaryTextColor(context))
        cancelButton.setOnClickListener {
            dialog.get()?.dismiss()
        }

        fragment.activity?.runOnUiThread {
            try {
                dialog.set(builder.create())
                dialog.get()!!.show()
            } catch (t: WindowManager.BadTokenException) {
                // showing dialog with no context
            } catch (t: Exception) {
                DLog.v("CAUGHT EXCEPTION THROWING POPUP")
            }
        }
    }

    /**
     * Intent for selecting an image from gallery
     */
    private fun pickUserPhoto(fragment: Fragment) {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.type = "image/*"
        val chooserIntent = Intent.createChooser(getIntent, "Select Picture")
        fragment.startActivityForResult(chooserIntent, REQUEST_PICK_USER_PHOTO)
    }

    /**
     * Intent to take a photo with the native camera app
     */
    fun captureUserPhoto(fragment: Fragment) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With the fragment detached, no capture is started.
        if (fragment.context != null) {
            fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }

    }

    /**
     * Ask for permission to access camera if not already granted and access file system
     */
    fun requestPhotoPermissions(fragment: Fragment)  {
        // Without an attached context and activity, no permission check or request is possible, so
        // this returns silently.
        if (fragment.context == null || fragment.activity == null) {
            return
        }
        val context = fragment.requireContext()

        // The camera is launched only when storage-write (where the platform still uses it) and
        // camera permissions are already granted. Otherwise, each missing permission is requested
        // separately with its own request code, and the capture must be retried from the
        // permission result.
        if (isStorageWriteGranted(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            captureUserPhoto(fragment)
            return
        }

        if (!isStorageWriteGranted(context)) {
            fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA),REQUEST_PERMISSION_CAMERA)
        }
    }

    private fun isStorageWriteGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Get the bitmap from the selected image uri
     */
    fun consumeUpdatedImage(imageData: Intent, activity: Activity): Bitmap? {
        var imageBitmap: Bitmap? = null
        try {
            //camera
            if (imageData.data == null) {
                val extras = imageData.extras
                // The camera result has no data URI, so its thumbnail bitmap is read from the
                // "data" extra. That bitmap is written to a cache file so it can take the same
                // sampling and EXIF rotation path as a URI.
                var imageBitmap = extras?.get("data") as Bitmap
                val uri = Uri.fromFile(convertBitmapToFile(activity, imageBitmap))
                return handleSamplingAndRotationBitmap(activity,  uri)
            }
            //gallery
            else {
                // Gallery images skip the rotation step. They are decoded at full size and then
                // scaled by compressUserPhoto.
                val pfd = activity.contentResolver.openAssetFileDescriptor(imageData.data!!, "r")
                val parcelFileDescriptor = pfd!!.createInputStream()
                val image: Bitmap? = decodeFileStream(parcelFileDescriptor)
                val bitmap = compressUserPhoto(image)
                imageBitmap = bitmap

            }

        } catch (e: Exception) {
            // Any failure in either branch is logged here, and the method then returns null.
            DLog.e("H15 card : Error loading selected image ", e)
        }
        return imageBitmap
    }

    /**
     * Build encoded image string for uploading
     */
    suspend fun getEncodedImage(bitmap: Bitmap): String = withContext(Dispatchers.IO) {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG at quality 75 keeps the upload payload small. When compression fails, the result is
        // an empty string rather than an exception, so callers must check for empty.
        return@withContext if(bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream)) {
            DLog.v(TAG, "Successfully encoded user profile image bitmap")
            val byteArray = byteArrayOutputStream.toByteArray()
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } else {
            DLog.e(TAG, "Error encoding user profile image bitmap")
            ""
        }
    }

    /**
     * Decode an encoded image string to a Bitmap
     */
    suspend fun getDecodedImage(encodedImage: String): Bitmap? = withContext(Dispatchers.IO) {
        val byteArray = Base64.decode(encodedImage, Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not a decodable image.
        return@withContext BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    /**
     * Reduce max image size
     * @param bitmap
     * @return resized bitmap
     */
    private fun compressUserPhoto(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // Images narrower than MAX_IMAGE_WIDTH are returned as they are.
        if (bitmap.width < MAX_IMAGE_WIDTH) {
            return bitmap
        }
        // Wider images are scaled to a 160x160 square, whatever their aspect ratio. For example,
        // 800x600 becomes 160x160, which distorts a non-square source.
        val size = bitmap.width.coerceAtMost(MAX_IMAGE_WIDTH)
        return Bitmap.createScaledBitmap(bitmap,size,size, false)
    }

    /**
     * Resize bitmap to given dimensions
     * @param source source bitmap
     * @param width desired width
     * @param height desired height
     * @return resized bitmap
     */
    fun resizeUserPhoto(source: Bitmap?, width: Int, height: Int): Bitmap? {
        if (source == null) {
            return null
        }
        return Bitmap.createScaledBitmap(source,width,height, false)
    }

    private fun decodeFile(filePath: String, scale: Int): Bitmap {
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale
        return BitmapFactory.decodeFile(filePath, o2)
    }

    private fun decodeFileStream(stream: FileInputStream): Bitmap? {

        val o2 = BitmapFactory.Options()
        // A sample size of 1 decodes the stream at full resolution.
        o2.inSampleSize = 1
        return BitmapFactory.decodeStream(stream, null, o2)
    }


    /** Convert an encoded string into a Bitmap
     * @param encodedImage String that is base64 encoded
     * @return bitmap
     */
    fun decodeBitmap(encodedImage: String): Bitmap {
        val bytes = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

/**
 * This method is responsible for solving the rotation issue if exist. Also scale the images to
 * 1024x1024 resolution
 *
 * @param context       The current context
 * @param selectedImage The Image URI
 * @return Bitmap image results
 */

    private fun handleSamplingAndRotationBitmap(context: Context?, selectedImage: Uri): Bitmap? {
        try {
            val MAX_HEIGHT = 1024
            val MAX_WIDTH = 1024

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // Decoding happens in two passes, so that the sample size can be chosen from the real
        // dimensions before any full-size allocation.
        options.inJustDecodeBounds = true
        var imageStream: InputStream? = context?.contentResolver?.openInputStream(selectedImage)
        // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
        // filled in. The stream is then closed and reopened, because the bounds pass consumed it.
        BitmapFactory.decodeStream(imageStream, null, options)
        imageStream?.close()

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
         imageStream = context?.contentResolver?.openInputStream(selectedImage)
        val img = BitmapFactory.decodeStream(imageStream, null, options)

        return rotateImageIfRequired(context, img, selectedImage)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            return null
        }
    }

    private fun calculateInSampleSize(
            options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // When neither dimension exceeds the request, the factor stays 1 and the image is decoded
        // at full size.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            val heightRatio =
                Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio =
                Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize)

            val totalPixels = width.toFloat() * height.toFloat()

            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap = reqWidth * reqHeight * 2.0f

            // Keeps raising the sample factor until the decoded pixel count is at most twice the
            // requested area. Example: a 4000x1000 panorama against 1024x1024 gives ratios 1 and
            // 4, so the factor starts at 1, and 4,000,000 / 1 exceeds 2,097,152. A factor of 2
            // gives 1,000,000, which is under the cap, so decoding stops at 2.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }

        return inSampleSize
    }

    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image URI
     * @return The resulted Bitmap after manipulation
     */
    private fun rotateImageIfRequired(context: Context?, img: Bitmap?, selectedImage: Uri): Bitmap? {
        try {
            val ei = context?.contentResolver?.openInputStream(selectedImage)?.let {
                // Above API 23 the EXIF data is read from the opened content stream. On older
                // versions it is read from the URI path instead, which needs a file URI such as
                // the one built by convertBitmapToFile.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ExifInterface(it) else ExifInterface(selectedImage.path!!)
            }

            if (ei != null) {
                val orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )

                // Only the 90, 180 and 270 degree orientation tags are corrected. Any other value,
                // including the default ORIENTATION_NORMAL, returns the decoded bitmap unchanged.
                return when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(
                        img,
                        90
                    )
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(
                        img,
                        180
                    )
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(
                        img,
                        270
                    )
                    else -> img
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached when no EXIF reader could be created, for example with a null context,
        // or when reading it threw. In both cases the caller gets null even though a decoded
        // bitmap existed.
        return null
    }

    private fun rotateImage(img: Bitmap?, degree: Int): Bitmap? {
        if (img != null) {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            val rotatedImg =
                Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
            // Recycling the source here means callers must not use the bitmap they passed in after
            // a rotation.
            img.recycle()
            return rotatedImg
        }
        return null
    }

    fun convertBitmapToFile(context: Context, bitmap: Bitmap): File {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val bitmapData = bytes.toByteArray()

        //write the bytes in file
        val f = File(context.cacheDir, "profile_image_file.jpg")
        // createNewFile leaves an existing file in place. FileOutputStream then truncates it
        // before writing.
        f.createNewFile()
        val fos = FileOutputStream(f)
        fos.write(bitmapData)
        fos.flush()
        fos.close()
        return f
    }


    suspend fun uploadImage(file: File, segment: String): String = withContext(Dispatchers.IO, UserProfileImageUpdateHelperUploadImageClosure2(segment, file))

    suspend fun saveProfileImage(fields: ArrayList<KeyValuePair<*>>, segment: String) = withContext(Dispatchers.IO, UserProfileImageUpdateHelperSaveProfileImageClosure2(segment, fields))
}
