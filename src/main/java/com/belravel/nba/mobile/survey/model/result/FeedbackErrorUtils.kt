/*
 * Builds a FeedbackAPIError from an unsuccessful Retrofit response by parsing its error body with
 * one shared Gson instance.
 */
package com.belravel.nba.mobile.survey.model.result

import com.google.gson.Gson
import retrofit2.Response

class FeedbackErrorUtils {
    companion object {
        private val mGson = Gson()

        @JvmStatic
        fun parseError(response: Response<*>): FeedbackAPIError {
            var error = FeedbackAPIError()
            try {
                // On success, the nested title and message are copied onto the error and the HTTP
                // code is set. If reading or parsing throws, the code stays 0 and a generic title
                // and message are used.
                error = mGson.fromJson(response.errorBody()?.string(), FeedbackAPIError::class.java)
                error.mTitle = error.mError?.title
                error.mMessage = error.mError?.message
                error.mCode = response.code()
            } catch (e: Exception) {
                e.printStackTrace()
                error.mTitle = "Error"
                error.mMessage = "There was a problem while fetching data"
            }

            return error
        }
    }
}
