/*
 * Returns the request unchanged, for loads that need no extra options.
 */
package com.torsano.picasso

import com.squareup.picasso.RequestCreator

object RequestCreatorIdentity: Function1<RequestCreator, RequestCreator> {
    override fun invoke(creator: RequestCreator): RequestCreator = creator
}
