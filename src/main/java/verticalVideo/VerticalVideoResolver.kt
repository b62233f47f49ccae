/*
 * Turns a STORIES yc URL into an Intent for the given activity class. It copies the required story
 * uuid, plus the optional slide uuid and story id list, into extras, and sets the full URL as the
 * intent data. The companion builds URLs in the same format and the base media URL.
 */
package verticalVideo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.example.verticalvideo.R
import com.belravel.common.android.util.AbstractYcUrlResolver
import com.belravel.common.android.util.YCUrl

class VerticalVideoResolver(val JavaClass: Class<out VerticalVideoActivity>) : AbstractYcUrlResolver() {

    override fun resolve(ycUrl: YCUrl, context: Context): Intent {
        val intent = Intent(context, JavaClass)

        // A missing or empty uuid logs the URL and returns an intent that carries only an action
        // string, not the activity class.
        if (TextUtils.isEmpty(ycUrl.getQueryParameter(QUERYPARAM_uuid))) {
            Log.e("Error empty url", ycUrl.toStringUrl())
            return Intent("Defer resolving to external integrations")
        }
        val slideUuidParam = QUERYPARAM_PAGE_UUID
        // The slide extra is added only when the parameter is present and non-empty.
        ycUrl.getQueryParameter(slideUuidParam)?.takeIf { it.isNotEmpty() }?.also {
            intent.putExtra(slideUuidParam, it)
        }

        intent.putExtra(QUERYPARAM_uuid, ycUrl.getQueryParameter(QUERYPARAM_uuid))
        ycUrl.getQueryParameter(QUERYPARAM_AllSTORY_IDS)?.takeIf { it.isNotEmpty() }?.let {
            intent.putExtra(QUERYPARAM_AllSTORY_IDS, ycUrl.getQueryParameter(QUERYPARAM_AllSTORY_IDS))
        }
        intent.data = Uri.parse(ycUrl.toStringUrl())
        return intent
    }

    override fun getFeatures(): Array<String> {
        return arrayOf("STORIES")
    }

    companion object {
        val QUERYPARAM_uuid = "uuid"
        val QUERYPARAM_AllSTORY_IDS = "AllStoryIds"
        val QUERYPARAM_PAGE_UUID = "slideUuid"
        fun getBaseUrl(context: Context): String {
            // Appends "/Media/Story" to the base_url string resource.
            return "${context.resources.getString(R.string.base_url)}/Media/Story"
        }

        fun makeYcUrl(uuid: String): YCUrl {
            return YCUrl("yc://feature/STORIES?uuid=$uuid")
        }

        fun makeYcUrl(uuid: String, slideId: String): YCUrl {
            return YCUrl("yc://feature/STORIES?$QUERYPARAM_uuid=$uuid&$QUERYPARAM_PAGE_UUID=$slideId")
        }

        fun makeYcUrl(uuid: String, allStoryIds: List<String>): YCUrl {
            return YCUrl("yc://feature/STORIES?$QUERYPARAM_uuid=$uuid&$QUERYPARAM_AllSTORY_IDS=$allStoryIds")
        }
    }
}
