/*
 * Resolves a page's video address before playback. setVideoUrl starts a background IO coroutine
 * that makes one GET request without following redirects and takes any Location header as the
 * final URL. It then switches to the main thread to give the video view that URI, with a Cookie
 * header when the response set cookies.
 */
package verticalVideo.pageTypes

import android.media.MediaPlayer
import android.net.Uri

import java.io.IOException

import androidx.lifecycle.MutableLiveData

import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import verticalVideo.VerticalVideoPageModel

class NflLuraVideoPageFragment(page: VerticalVideoPageModel, pageIndex: MutableLiveData<Int>, openUrl: (String) -> Unit) : VideoPageFragment(page, pageIndex, openUrl) {
    override fun setVideoUrl(url: String) {
        fetchLuraVideo(url)
    }

    private fun fetchLuraVideo(baseUrl: String): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread.
            isPlaying.postValue(false)
            var url = baseUrl
            val urlConnection = URL(baseUrl).openConnection() as HttpURLConnection
            // Redirects stay unfollowed so this first response's Location and Set-Cookie headers
            // remain readable; without Location, url stays baseUrl.
            urlConnection.instanceFollowRedirects = false
            urlConnection.requestMethod = "GET"
            try {
                urlConnection.connect()
            } catch (e: IOException) {
                // A failed connect ends the coroutine without setting any video URI.
                return@launch
            }

            if (urlConnection.headerFields.containsKey("location")) {
                url = urlConnection.getHeaderField("location")
            }

            if (urlConnection.headerFields.containsKey("set-cookie")) {
                val cookies = HttpCookie.parse(urlConnection.getHeaderField("set-cookie"))
                // Only name and value pairs are kept, so cookies a=1 and b=2 become "a=1; b=2".
                val cookieString = cookies.map { "${it.name}=${it.value}" }.joinToString("; ")

                // Add your cookie string to the headers
                val headers = hashMapOf("Cookie" to cookieString)

                // Set the video URI
                GlobalScope.launch(Dispatchers.Main) {
                    // The view is updated on the main dispatcher because views belong to the UI
                    // thread.
                    videoView.setVideoURI(Uri.parse(url), headers)
                }

                // Access the headers
                val responseHeaders: MutableMap<String, MutableList<String>> = urlConnection.headerFields

            } else {
                GlobalScope.launch (Dispatchers.Main) {
                    videoView.setVideoURI(Uri.parse(url))
                }
            }
        }
    }

    override fun cropVideoView(mp: MediaPlayer) {
    }
}
