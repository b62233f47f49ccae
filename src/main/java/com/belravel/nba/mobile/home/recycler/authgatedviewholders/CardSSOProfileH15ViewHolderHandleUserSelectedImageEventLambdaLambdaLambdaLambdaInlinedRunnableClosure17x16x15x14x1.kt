/*
 * Runnable that puts a transformed bitmap into the profile image view and caches it under the
 * holder's adapter position. It then passes the bitmap to the holder and reveals the option to
 * save the profile.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.graphics.Bitmap

class CardSSOProfileH15ViewHolderHandleUserSelectedImageEventLambdaLambdaLambdaLambdaInlinedRunnableClosure17x16x15x14x1(
    private val holder: CardSSOProfileH15ViewHolder,
    private val transformedBitmap: Bitmap
) : Runnable {

    override fun run() {
        holder.userProfileImage.setImageBitmap(transformedBitmap)
        holder.profileImageCache.put(holder.adapterPosition, transformedBitmap)
        holder.setProfileBitmap(transformedBitmap)
        holder.showSaveProfileOption()
    }
}
