/*
 * Dagger factory for StoriesDataModel: each get() reads the six providers and passes them in
 * constructor order, so every call builds a new model. The provider names differ from the types
 * they hold (markPageAsReadProvider supplies an InteractionTrackingUseCase), so match them by
 * position and type when editing.
 */
package com.torsano.factories

import com.torsano.home2.InitialPageResolver
import com.torsano.home2.StoryReadStatusSorter
import com.torsano.launch.StoriesDataModel
import com.torsano.wiring.InteractionTrackingUseCase
import com.torsano.wiring.PollAnswerTrackingUseCase
import com.torsano.wiring.QuizAnswerTrackingUseCase
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

class MainViewModelFactory(
  private val markPageAsReadProvider: Provider<InteractionTrackingUseCase>,
  private val initialPageProvider: Provider<InitialPageResolver>,
  private val orderStoriesProvider: Provider<StoryReadStatusSorter>,
  private val votePollProvider: Provider<PollAnswerTrackingUseCase>,
  private val voteQuizProvider: Provider<QuizAnswerTrackingUseCase>,
  private val scopeProvider: Provider<CoroutineScope>
) : Factory<StoriesDataModel> {
  override fun get(): StoriesDataModel = StoriesDataModel(markPageAsReadProvider.get(),
      initialPageProvider.get(), orderStoriesProvider.get(), votePollProvider.get(),
      voteQuizProvider.get(), scopeProvider.get())
}
