/*
 * Turns a link into an Intent through YCUrlResolver without launching it, wrapping non-yc URLs in
 * a yc WEB feature URL first. The companion builds an Intent for a fixed STORIES test link.
 */
package verticalVideo

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

open class VerticalVideoActivity_Impl() : VerticalVideoActivity() {

    override fun getIntent(url: String): Intent {
        val ycUrl = YCUrl(url).run {
            // The original URL is carried as the "url" query parameter, which Uri.Builder encodes.
            if (isYCLink) this else YCUrl(Uri.parse("yc://feature/WEB").buildUpon().appendQueryParameter("url", url).build().toString())
        }
        // DO_NOT_LAUNCH makes the resolver return the Intent so the caller decides when to start
        // it.
        return YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.DO_NOT_LAUNCH)
    }

    companion object {
        fun launchTestActivity(context: Context): Intent {
            return YCUrlResolver.get().resolveUrl(getTestYcUrl(), context)
        }

        private val url = "https://app-test.example/V1/Media/Story?uuid=all&os=iOS&version=15.0&ycurl_version=2&mcc=310&app_version=3.1.1&width=1080&application=APPLICATION_ID&appId=APP_ID&mnc=260&networkType=wifi&height=1920&os_version=14.7.1&ff=mobile&carrier=Carrier"
        fun getTestYcUrl() = YCUrl("yc://feature/STORIES?uuid=fadd7dce-fd98-477e-a512-3d1fa35c97e3")
    }
}
