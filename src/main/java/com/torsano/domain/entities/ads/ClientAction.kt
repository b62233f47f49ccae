/*
 * Serializable ad action made of an ActionType, an optional label and one target string that is
 * read as a URL or a store id depending on the type; companion factories build each kind.
 */
package com.torsano.domain.entities.ads

import com.torsano.remote.dtos.ActionType
import kotlinx.serialization.Serializable

@Serializable
data class ClientAction(
    val type: ActionType,
    val text: String? = null,
    val urlOrStoreId: String? = null
) {
    companion object {
        /**
         * Unlike the constructor's null default, the factories store an empty label when none is
         * given.
         */
        fun createInAppAction(url: String, actionText: String = ""): ClientAction {
            return ClientAction(
                type = ActionType.IN_APP,
                text = actionText,
                urlOrStoreId = url
            )
        }

        /**
         * The shared target field holds a Play Store id here.
         */
        fun createStoreAction(playStoreId: String, actionText: String = ""): ClientAction {
            return ClientAction(
                type = ActionType.STORE,
                text = actionText,
                urlOrStoreId = playStoreId
            )
        }

        /**
         * Differs from the in-app factory only in the type.
         */
        fun createWebAction(url: String, actionText: String = ""): ClientAction {
            return ClientAction(
                type = ActionType.WEB,
                text = actionText,
                urlOrStoreId = url
            )
        }
    }
}
