package com.belravel.loyalty.model.achievement

import java.io.Serializable

/**
 * object type needed to just pass custom key-value parameters to send to the server
 */
class RequirementParameter : Serializable {
    // Nothing goes here as this object is just used for dynamic key/value pairs to pass to the Achievement Requirement API
}
