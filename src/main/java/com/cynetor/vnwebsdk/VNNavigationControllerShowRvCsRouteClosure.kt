package com.cynetor.vnwebsdk

// Renders a single route component when the route parts are joined.
internal object VNNavigationControllerShowRvCsRouteClosure : (String) -> CharSequence {
    /**
     * Passes the component through unchanged, so the joined route holds the raw strings.
     */
    override fun invoke(it: String): CharSequence {
        return it.toString()
    }
}
