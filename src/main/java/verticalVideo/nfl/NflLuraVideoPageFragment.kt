/*
 * Loads a video whose address may redirect and set cookies. When the base page hands over a URL,
 * an IO coroutine makes one GET that does not follow redirects. It takes the Location header as
 * the play URL when one is present. Any Set-Cookie value is turned into a Cookie header for the
 * player. The video source is then set on the main thread.
 */
package verticalVideo.nfl

import android.media.MediaPlayer
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import java.io.IOException

import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import verticalVideo.VerticalVideoPageModel
import verticalVideo.pageTypes.VideoPageFragment

class NflLuraVideoPageFragment(page: VerticalVideoPageModel, pageIndex: MutableLiveData<Int>, openUrl: (String) -> Unit): VideoPageFragment(page, pageIndex, openUrl)
{
    override fun setVideoUrl(url: String)
    {
        fetchLuraVideo(url)
    }

    /**
     * The returned Job could be used to cancel the lookup, but setVideoUrl discards it.
     */
    private fun fetchLuraVideo(urlString: String): Job
    {
        return GlobalScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread.
            isPlaying.postValue(false)
            var url = urlString
            val connection = URL(urlString).openConnection() as HttpURLConnection
            // With automatic redirects, the Location and Set-Cookie headers of the first response
            // would not be seen here.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "GET"
            try {
                connection.connect()
            } catch (e: IOException) {
                // The page stays without a source when the video URL cannot be reached.
                return@launch
            }

            // Follow a single redirect manually so the final video URL is used
            if (connection.headerFields.containsKey("location"))
            {
                // Only this one hop is read; without a Location header, url stays as urlString.
                url = connection.getHeaderField("location")
            }
            if (connection.headerFields.containsKey("set-cookie"))
            {
                // Attributes are dropped below, so a value of "a=1; Path=/" becomes the request
                // header "a=1".
                var cookies = HttpCookie.parse(connection.getHeaderField("set-cookie"))
                val cookieHeader = cookies.joinToString("; ") { "${it.name}=${it.value}" }
                var headers = hashMapOf("Cookie" to cookieHeader)
                // videoView is a view, so it is only touched on the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    videoView.setVideoURI(Uri.parse(url), headers)
                }
                var headerFields = connection.headerFields
            }
            else
            {
                GlobalScope.launch(Dispatchers.Main) {
                    videoView.setVideoURI(Uri.parse(url))
                }
            }

        }
    }

    override fun cropVideoView(mp: MediaPlayer){
        // The video is shown uncropped on this page type
    }
}
