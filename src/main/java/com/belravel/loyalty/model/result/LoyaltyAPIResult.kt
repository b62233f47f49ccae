/*
 * Wraps an API outcome as either Success carrying data or Error carrying a LoyaltyAPIError, with a
 * readable toString.
 */
package com.belravel.loyalty.model.result

sealed class LoyaltyAPIResult<out T : Any>{
    data class Success<out T: Any>(val data: T): LoyaltyAPIResult<T>()
    data class Error(val error: LoyaltyAPIError): LoyaltyAPIResult<LoyaltyAPIError>()

    override fun toString() = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[error=$error]"
    }
}
