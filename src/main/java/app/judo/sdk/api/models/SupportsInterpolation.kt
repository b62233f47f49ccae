/*
 * Lets a type hold a nullable Interpolator that can be replaced.
 */
package app.judo.sdk.api.models

import app.judo.sdk.core.lang.Interpolator

interface SupportsInterpolation {
    var interpolator: Interpolator?
}
