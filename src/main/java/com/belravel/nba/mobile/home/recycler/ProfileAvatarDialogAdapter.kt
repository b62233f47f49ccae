/*
 * Shows the account's avatars in a RecyclerView and marks the tapped one with a tinted ring. The
 * list lives in a LiveData that is filled from BelravelAccountManager.getAvatars() at
 * construction. Every change to that list, and every write to selectedIndex, rebinds all rows.
 * Each row holds the position it was last bound to and copies it into selectedIndex when tapped,
 * so the next rebind draws the ring on that row. Avatars without an image URL store -1, so tapping
 * them clears the selection.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledCircleDrawable
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.Avatar
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer

import java.util.ArrayList

class ProfileAvatarDialogAdapter(val style: Style) : RecyclerView.Adapter<ProfileAvatarDialogAdapter.AvatarViewHolder>() {

    /**
     * The observer is attached before the value is assigned, so the initial load from the account
     * manager already triggers a full refresh.
     */
    val itemsLiveData = MutableLiveData<ArrayList<Avatar>>(arrayListOf()).also {
        it.observeForever { notifyDataSetChanged() }

        it.value = BelravelAccountManager.getAvatars()
    }

    /**
     * -1 means nothing is selected. Every assignment refreshes the whole list, because each row
     * compares its own position with this value to choose its background.
     */
    var selectedIndex = -1
        set(v) {
            field  = v
            notifyDataSetChanged()
        }


    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = itemsLiveData.value?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_avatar_item, parent, false)
        return AvatarViewHolder(view)
    }

    /**
     * A position at or past the current list size is skipped, and the holder keeps whatever it
     * last showed.
     */
    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        // Rows whose avatar has an empty image URL are bound with no image and no index, so a
        // recycled holder does not keep its previous content and index.
        itemsLiveData.value
            ?.takeIf { position < it.count() }
            ?.let { holder.bind(it[position], position) }
    }

    /**
     * It is an inner class so the click listener can write the adapter's selectedIndex directly.
     */
    open inner class AvatarViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val iconBG = v.findViewById<View>(R.id.avatar_background)
        val icon = v.findViewById<ImageView>(R.id.avatar_icon)
        val title = v.findViewById<TextView>(R.id.avatar_title)
        /**
         * The position captured by the last bind, or -1 if that avatar has no image URL.
         */
        var index = -1

        init {
            // For example, tapping the row bound at position 3 with an image sets selectedIndex to
            // 3, and the refresh rings row 3 and clears the previous ring.
            v.setOnClickListener {
                selectedIndex = index
            }
        }

        open fun bind(avatar: Avatar, position: Int) {
            this.index = if (avatar.imageUrl.isNotEmpty()) position else -1

            if (avatar.imageUrl.isNotEmpty()) {
                Picasso.get().load(avatar.imageUrl).transform(ImageViewCircleTransformer()).into(icon)
            } else {
                // Cancelling stops a load still running for the avatar this recycled view showed
                // before from landing after the image is cleared.
                Picasso.get().cancelRequest(icon)
                icon.setImageDrawable(null)
            }

            title.apply {
                text = avatar.title
                setTextColor(style.getCardPrimaryTextColor(context))
            }

            // The selected avatar gets a tinted ring, the others a blank circle
            iconBG.run {
                background = if (this@ProfileAvatarDialogAdapter.selectedIndex == position) {
                    GradientDrawable().getStyledCircleDrawable(this@ProfileAvatarDialogAdapter.style.getCardBGColor(context),
                        this@ProfileAvatarDialogAdapter.style.getCardPrimaryTintColor(context),
                        borderWidthInDp = 1)
                } else {
                    // A colour of 0 is fully transparent, so unselected rows get an invisible fill
                    // and border instead of keeping a stale ring.
                    GradientDrawable().getStyledCircleDrawable(fillColor = 0,
                        0,
                        1)
                }
            }

        }

    }

}
