/*
 * Turns a failed Retrofit response's JSON error body into an APIError, copying the nested title
 * and message up to the top level and recording the HTTP code.
 */
package com.belravel.nba.mobile.personalizedjersey.model.result

import com.google.gson.Gson
import retrofit2.Response

class ErrorUtils {

    companion object{

        private val mGson = Gson()

        @JvmStatic
        fun parseError(response: Response<*>): APIError {
            var error = APIError()
            try {

                val errBody = response.errorBody()
                // string() consumes the body, so it can be read only once.
                error = mGson.fromJson(errBody?.string(), APIError::class.java)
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
