package com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors

import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.transfer.inapp.invites.domain.repository.InvitesRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetInvites(private val repository: InvitesRepository, private val configManager: ConfigManager) {

    suspend operator fun invoke(
        forceRefresh: Boolean
    ): Flow<InviteResult> = flow {
        // Without an Archtics API key there are no invites to load
        if (configManager.getArchticsApiKey().isNullOrBlank()) {
            // Ignore is the only emission when no key is set, and no loading state is shown.
            emit(InviteResult.Ignore)
            return@flow
        }
        // Collectors always see Loading first, then exactly one Success or Error.
        emit(InviteResult.Loading)
        val invites = try {
            repository.getInvites(forceRefresh)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other load failure becomes an Error carrying the exception's text,
            // so collectors never see an exception.
            emit(InviteResult.Error(e.toString()))
            return@flow
        }
        emit(InviteResult.Success(invites))
    }
}
