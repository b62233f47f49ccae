package com.torsano.domain.entities.theme.builders

import android.graphics.drawable.Drawable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@UiThemeDsl
@Serializable
class ThemeBuilder {

    @UiThemeDsl
    @Serializable
    class EngagementUnitsBuilder {

        val poll = PollBuilder()

        val triviaQuiz = TriviaQuizBuilder()

        /**
         * Each call mutates the same instance, so repeated blocks add to earlier settings instead
         * of replacing them.
         */
        fun poll(block: PollBuilder.() -> Unit) = poll.block()

        fun triviaQuiz(block: TriviaQuizBuilder.() -> Unit) = triviaQuiz.block()

        @UiThemeDsl
        @Serializable
        class PollBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var answerTextColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var percentBarColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var selectedAnswerBorderColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var answeredMessageTextColor: Int? = null

            var showVoteCount: Boolean? = null

            // Drawables can't be serialized, so this field is skipped on encode and is null after
            // decoding; kotlinx Transient requires the default given here.
            @Transient
            var selectedAnswerBorderImage: Drawable? = null
        }

        @UiThemeDsl
        @Serializable
        class TriviaQuizBuilder {
            @Serializable(with = IntAsColorStringSerializer::class)
            var correctColor: Int? = null

            @Serializable(with = IntAsColorStringSerializer::class)
            var incorrectColor: Int? = null
        }
    }
}
