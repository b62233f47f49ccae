/*
 * Shows one loyalty achievement's points, title, HTML description and optional image, with a
 * button that may open a link in a web screen. The achievement arrives either serialized in the
 * launch intent or, from a deep link, as an id. That id is resolved by a coroutine that searches
 * the loyalty program's available achievements. onCreate reads the extras and sets the layout
 * before calling populate, which looks up views in that layout. The coroutine scope is cancelled
 * in onDestroy, so a pending lookup ends with the screen.
 */
package com.belravel.loyalty.achievements

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.loyalty.model.achievement.Achievement
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.web.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The activity is its own MainScope, so launch runs on the main thread and populate can touch
 * views directly from the coroutine.
 */
class AchievementDetailActivity : YinzMenuActivity(), CardListFragmentHost, CoroutineScope by MainScope() {

    /**
     * These are the defaults, kept whenever the matching extra is missing, null or blank.
     */
    private var mAnalyticsMajorResource : String = "LOYALTY_ACHIEVEMENTS"
    private var mAnalyticsMinorResource : String = ""

    private lateinit var mDetailContainer : ViewGroup
    private lateinit var mPointView : TextView
    private lateinit var mTitleView : TextView
    private lateinit var mDescriptionView : TextView
    private lateinit var mButton1View : TextView
    private lateinit var mImageView : RoundedCardImageView

    companion object {
        /**
         * These extra keys are shared by both buildIntent overloads and onCreate. TITLEBAR_DATA is
         * read in onCreate but set by neither builder.
         */
        const val ACTIVITY_TITLE = "activity title"
        const val ACHIEVEMENT_ITEM = "achievement object"
        const val ACHIEVEMENT_ID = "achievement id"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"
        const val TITLEBAR_DATA = "dynamic titlebar data"

        /**
         * Builds a launch from a deep link; the id is read case-insensitively, the other query
         * parameters are not. No ACHIEVEMENT_ITEM is set, so onCreate looks the id up in the
         * loyalty program.
         */
        @JvmStatic fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            val intent = Intent(ctx, AchievementDetailActivity::class.java)
            intent.putExtra(ACHIEVEMENT_ID, ycurl.getQueryParameterIgnoreCase("id"))
            intent.putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
            intent.putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
            intent.putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            return intent
        }

        /**
         * Use this overload when the achievement is already in hand. It travels serialized, so
         * onCreate fills the screen at once with no program lookup. No analytics extras are set
         * here.
         */
        @JvmStatic fun buildIntent(ctx: Context, item : Achievement, title: String): Intent {
            val intent = Intent(ctx, AchievementDetailActivity::class.java)
            intent.putExtra(ACHIEVEMENT_ITEM, item)
            intent.putExtra(ACTIVITY_TITLE, title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra(ACTIVITY_TITLE)
        setTitle(title)

        if (intent.hasExtra(ANALYTICS_MAJOR)) {
            intent.getStringExtra(ANALYTICS_MAJOR)?.takeIf { it.isNotBlank() }?.let { it1 ->
                mAnalyticsMajorResource = it1
            }
        }

        if (intent.hasExtra(ANALYTICS_MINOR)) {
            intent.getStringExtra(ANALYTICS_MINOR)?.takeIf { it.isNotBlank() }?.let { it1 ->
                mAnalyticsMinorResource = it1
            }
        }

        var achievement: Achievement? = null
        if (intent.hasExtra(ACHIEVEMENT_ITEM)) {
            achievement = intent.getSerializableExtra(ACHIEVEMENT_ITEM) as Achievement
        }

        var titlebarData : DynamicTitleBarData? = null
        if (intent.hasExtra(TITLEBAR_DATA)) {
            titlebarData = intent.getSerializableExtra(TITLEBAR_DATA) as DynamicTitleBarData
        }
        // The layout must be set before populate runs, because populate finds its views by id.
        setContentView(R.layout.activity_loyalty_achievement_description)
        applyTitlebarStyling(  getColor(com.alletec.storyteller.R.color.team_primary),
                getColor(com.alletec.storyteller.R.color.primary_text), true,
                titlebarData)
        // When no item was passed, this call only binds the views and leaves the screen empty
        // until the lookup below fills it.
        populate(achievement)
        // A deep link gives only the id: the achievement is found in the loyalty program.
        if (achievement == null && intent.hasExtra(ACHIEVEMENT_ID)) {
            // If the program is not a LoyaltyHubProgram, or no achievement matches the id, nothing
            // further is shown.
            launch {
                val program = LoyaltyRequestUtil.getLoyaltyProgram()
                if (program is LoyaltyHubProgram)
                    populate(program.availableAchievements.firstOrNull { it.id == intent.getStringExtra(ACHIEVEMENT_ID) })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending program lookup so it cannot populate a destroyed
        // activity.
        cancel()
    }

    /**
     * The extra flag chooses between showing and hiding the bar after the base styling is applied;
     * onCreate always passes true.
     */
    override fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar : Boolean, data: DynamicTitleBarData?) {
        super.applyTitlebarStyling(backgroundColor, tintColor, data)

        if(showTitlebar){
            super.showTitlebar()
        }
        else{
            super.hideTitlebar()
        }
    }

    /**
     * Views are looked up on every call, so this can safely run twice: once from onCreate and
     * again after the deep-link lookup.
     */
    private fun populate(achievement: Achievement?){
        mDetailContainer = findViewById(R.id.loyalty_achievement_item_container)
        mPointView = findViewById(R.id.loyalty_achievement_points)
        mTitleView = findViewById(R.id.loyalty_achievement_item_title)
        mDescriptionView = findViewById(R.id.loyalty_achievement_item_description)
        mButton1View = findViewById(R.id.loyalty_achievement_button)
        mImageView = findViewById(R.id.loyalty_achievement_image)

        if (achievement != null){
            // Every field shown except points comes from data parsed from the achievement's JSON
            // string. If that data is null, the title is null, the description is empty and the
            // image is hidden.
            val extraData = achievement.getExtraData(achievement.extraDataJSONString)
            mTitleView.text = extraData?.title
            mDescriptionView.isClickable = true
            mDescriptionView.setLinksClickable(true)
            mDescriptionView.setLinkTextColor(this.getColor(R.color.loyalty_primary_text_color))
            // LinkMovementMethod makes the links inside the HTML description respond to taps.
            mDescriptionView.movementMethod = LinkMovementMethod.getInstance()

            // On API 24 and later, FROM_HTML_MODE_LEGACY parses HTML the same way as the older
            // one-argument call used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mDescriptionView.text = Html.fromHtml(extraData?.description ?: "", Html.FROM_HTML_MODE_LEGACY)
            }
            else{
                @Suppress("DEPRECATION")
                mDescriptionView.text = Html.fromHtml(extraData?.description ?: "")
            }

            // For example, 50 points gives "50 " followed by the localized points label.
            mPointView.text = "${achievement.points} ${getString(R.string.loyalty_points_label)}"
            val imageUrl = extraData?.imageUrl
            if(!imageUrl.isNullOrEmpty()) {
                mImageView.show()
                val reqCreator =
                        Picasso.get().load(imageUrl.trim())
                reqCreator.into(mImageView.imageView)
            }
            else{
                mImageView.hide()
            }
            // The URL is read at tap time. With a URL, the button opens the web screen, tagged
            // with the achievement id as its minor analytics resource, and closes this one.
            // Without a URL, it only closes this screen.
            mButton1View.setOnClickListener {
                val clickUrl = extraData?.clickURL
                if(!clickUrl.isNullOrEmpty()){
                    val webIntent = Intent(this, WebActivity::class.java)
                    webIntent.putExtra("Web activity extra url", extraData?.clickURL)
                    webIntent.putExtra("Web activity extra title", "PACKERS PERKS")
                    webIntent.putExtra("Web activity extra analytics major res", "LOYALTY_ACHIEVEMENT_WEB")
                    webIntent.putExtra("Web activity extra analytics minor res", achievement.id)
                    startActivity(webIntent)
                    finish()
                }
                else{
                    finish()
                }
            }
        }
    }

    /**
     * These return the raw extras rather than the defaulted fields, so both are null when the
     * screen is launched from the item overload.
     */
    override fun getAnalyticsMajorString(): String? {
        return intent.getStringExtra(ANALYTICS_MAJOR)
    }

    override fun getAnalyticsMinorString(): String? {
        return intent.getStringExtra(ANALYTICS_MINOR)
    }
}
