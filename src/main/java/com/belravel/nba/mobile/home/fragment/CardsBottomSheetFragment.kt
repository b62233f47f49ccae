/*
 * Hosts a list of cards inside a bottom sheet dialog, with every setting passed in the fragment
 * arguments that newInstance builds. onCreateView inflates the sheet and reads the title and the
 * dismiss flag. setupDialog reads the remaining arguments and puts a CardListFragment into the
 * sheet's container, and onStart copies the title into its view. As a ModalCardsFragmentHost it
 * lets the card list recolour the header through applyModalSheetStyle, which needs the lateinit
 * views that onCreateView assigns.
 */
package com.belravel.nba.mobile.home.fragment

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ModalCardsFragmentHost

class CardsBottomSheetFragment : BottomSheetDialogFragment(), ModalCardsFragmentHost {

    /**
     * Filled from the arguments in onCreateView; an empty title makes showTitle hide the title
     * view.
     */
    private var title: String = ""
    private lateinit var titleView: TextView
    private lateinit var roundedTop: View
    /**
     * When true, onPause dismisses the sheet, so it does not outlive a pause of its host.
     */
    private var dismissOnNavigation = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentLayout = inflater.inflate(R.layout.modal_cards_list, container, false)

        titleView = fragmentLayout.findViewById(R.id.modal_title)
        roundedTop = fragmentLayout.findViewById(R.id.modal_header)
        title = arguments?.getString(KEY_TITLE).toString()
        dismissOnNavigation = arguments?.getBoolean(KEY_DISMISS_ON_NAVIGATION, false) ?: false

        return fragmentLayout
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog becomes visible, so the stored title is reapplied to
        // the view each time.
        titleView.text = title
    }

    fun hideTitle() {
        titleView.hide()
    }

    fun showTitle() {
        if (TextUtils.isEmpty(title)) {
            hideTitle()
        } else {
            titleView.show()
        }

    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The child list gets the loading path, YCUrl and analytics values straight from the
        // arguments; commit() schedules the transaction to run later rather than at once.
        childFragmentManager.beginTransaction().replace(
                R.id.modal_container,
                CardListFragment.newInstance(
                        arguments?.getString(KEY_LOADING_PATH),
                        arguments?.getSerializable(KEY_YCURL) as? YCUrl,
                        arguments?.getString(KEY_ANALYTICS_MAJOR),
                        arguments?.getString(KEY_ANALYTICS_MINOR)
                )
        ).commit()
    }

    override fun onPause() {
        super.onPause()
        if (dismissOnNavigation)
            dismiss()
    }

    /**
     * Expects the header's background to be a GradientDrawable; any other drawable makes the cast
     * throw. With showTitlebar, the header, the title background and the title text take the title
     * colours, and showTitle still hides an empty title. Without it, the header takes the card
     * background colour and the title is hidden.
     */
    override fun applyModalSheetStyle(titleBackgroundColor: Int, titleTextColor: Int, cardBackgroundColor: Int, showTitlebar: Boolean) {
        (roundedTop.background as GradientDrawable).let { drawable ->
            if (showTitlebar) {
                showTitle()
                drawable.setColor(titleBackgroundColor)
                titleView.setBackgroundColor(titleBackgroundColor)
                titleView.setTextColor(titleTextColor)
            } else {
                drawable.setColor(cardBackgroundColor)
                hideTitle()
            }
        }

    }

    companion object {
        const val FRAGMENT_TAG = "CardsBottomSheet"

        private const val KEY_ANALYTICS_MAJOR = "cardlist_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "cardlist_analytics_minor"
        private const val KEY_LOADING_PATH = "cardlist_loading_path"
        private const val KEY_DISMISS_ON_NAVIGATION = "cardlist_dismiss_on_navigation"
        private const val KEY_YCURL = "cardlist_ycurl"
        private const val KEY_TITLE = "cardlist_title"

        /**
         * @param path The loading path to use to load the cards in this list
         * @param analyticsMajor major to be reported with all cards in this list
         * @param analyticsMinor minor to be reported with all cards in this list
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
                path: String?,
                cardsFeatureYcUrl: YCUrl,
                analyticsMajor: String? = "",
                analyticsMinor: String? = "",
                title: String? = "",
                dismissOnNavigation: Boolean = false
        ): CardsBottomSheetFragment {
            // The settings go into the arguments Bundle so that they are restored with the
            // fragment when the system recreates it.
            val cardsBottomSheetFragment = CardsBottomSheetFragment()
            Bundle().apply {
                putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
                putString(KEY_ANALYTICS_MINOR, analyticsMinor)
                putString(KEY_LOADING_PATH, path)
                putBoolean(KEY_DISMISS_ON_NAVIGATION, dismissOnNavigation)
                // Stored as a Serializable and read back in setupDialog with a safe cast, so a
                // missing entry yields null there.
                putSerializable(KEY_YCURL, cardsFeatureYcUrl)
                putString(KEY_TITLE, title)
            }.let {
                cardsBottomSheetFragment.arguments = it
                return cardsBottomSheetFragment
            }
        }
    }

    /**
     * The dialog is built with this style in place of the default bottom-sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

}
