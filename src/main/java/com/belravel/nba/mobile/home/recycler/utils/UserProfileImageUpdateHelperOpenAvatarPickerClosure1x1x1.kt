/*
 * Coroutine body for the avatar picker's confirm action: it loads the chosen item's image as a
 * bitmap, closes the shared dialog and posts the bitmap, wrapped in an Intent with the fragment,
 * as a UserSelectedImageEvent on the bus.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.home.recycler.ProfileAvatarDialogAdapter
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class UserProfileImageUpdateHelperOpenAvatarPickerClosure1x1x1(
    private val adapter: ProfileAvatarDialogAdapter,
    private val dialog: AtomicReference<AlertDialog?>,
    private val fragment: Fragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A selectedIndex below zero means nothing is chosen, so the dialog stays open and no
        // event is posted.
        if (adapter.selectedIndex > -1) {
            val selectedImageBitmap: Bitmap = adapter.itemsLiveData.value!![adapter.selectedIndex].run {
                Picasso.get().load(imageUrl).get()
            }

            dialog.get()?.dismiss()
            RxBus.getInstance().post(
                UserSelectedImageEvent(
                    Intent().apply {
                        putExtra("data", selectedImageBitmap)
                    }, fragment
                )
            )
        }
    }
}
