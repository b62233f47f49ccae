/*
 * Volley retry policy with a 30-second timeout, one retry and a zero backoff multiplier. When a
 * retry follows an HTTP 500 response, it also adds the same request to TmxNetworkRequestQueue.
 */
package com.dranotix.presencesdk.network

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

internal class TmxDetailsRetryPolicy(private val context: Context, private val request : StringRequest): DefaultRetryPolicy(
    30000, 1,0f
) {
    // Re-queue the request when the server answered with an internal error.
    override fun retry(error: VolleyError?) {
        // This throws once the single retry is used up, so the re-queue below is then skipped.
        super.retry(error)
        if (error != null && error.networkResponse?.statusCode == 500 ){
            TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
        }
    }
}
