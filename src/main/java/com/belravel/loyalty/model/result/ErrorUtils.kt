/*
 * Turns a failed Retrofit response into a LoyaltyAPIError by parsing its error body with one
 * shared Gson instance and copying the nested title and message up to the top level.
 */
package com.belravel.loyalty.model.result

import com.google.gson.Gson
import retrofit2.Response

class ErrorUtils {

    companion object {
        private val mGson = Gson()

        @JvmStatic
        fun parseError(response: Response<*>): LoyaltyAPIError {

            var mError = LoyaltyAPIError()

            try {
                mError = mGson.fromJson(
                    response.errorBody()?.string(),
                    LoyaltyAPIError::class.java
                )

                mError.mTitle = mError.mError?.title
                mError.mMessage = mError.mError?.message
                // If parsing throws, this line is never reached, so the code stays 0 and a generic
                // title and message are used instead.
                mError.mCode = response.code()


            } catch (e: Exception) {
                e.printStackTrace()
                mError.mTitle = "Error"
                mError.mMessage = "There was a problem while fetching data"
            }
            return mError
        }
    }
}
