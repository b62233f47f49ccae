/*
 * Builds share text for clips and story pages by filling placeholder tokens in instruction
 * templates taken from session settings. Clip text falls back to title and link when no template
 * is found. Story pages choose a poll, quiz or plain template by page type, and by email versus
 * default channel. Poll answers and quiz scores are read from the shared stories data model while
 * holding its lock.
 */
package com.torsano.home2

import com.torsano.clip2.Clip
import com.torsano.core.Session
import com.torsano.domain.entities.pages.Page
import com.torsano.launch.StoriesDataModel
import com.torsano.remote.dtos.PageType
import javax.inject.Inject

class SharingTextBuilder @Inject constructor(private val settingsService: Session, private val storiesDataModel : StoriesDataModel) {

    fun buildClipShareText(clip: Clip, isEmail: Boolean): String {

        val sharingInstructions = settingsService.settings?.sharingInstructions
        val clipsInstructions = sharingInstructions?.clips
        // Both channels fall back to the same title-and-link text when the settings, the
        // instructions, the clip section or the chosen field is null.
        val instructions = if (isEmail) {
            clipsInstructions?.email
        } else {
            clipsInstructions?.defaultText
        } ?: "${clip.title}\n\n${clip.deepLink}" // fallback

        return instructions.replace("[CLIPDESCRIPTION]", clip.title)
            .replace("[LINK]", clip.deepLink)
            .replace("[COLLECTIONID]", clip.collectionId)
    }

    fun buildSharingText(storyTitle: String, storyLink: String, page: Page, isEmail: Boolean): String {
        val sharingInstructions = settingsService.settings?.sharingInstructions
        // Without sharing instructions, every page type, polls and quizzes included, gets only the
        // title and link.
        if (sharingInstructions == null) {
            return "$storyTitle\n\n$storyLink"
        }

        if (page.type == PageType.POLL) {
            // Share poll intent text
            val poll = page.engagementData.poll
            // Only the map read is locked; the lookup by page id runs on the returned map after
            // the lock is released.
            val answer = synchronized(storiesDataModel) {
                storiesDataModel.pollsData
            }[page.id]
            val answerId = answer?.answerId?.value
            val answerVal = poll.answers.find { it.id == answerId }?.title ?: ""

            val instructions = if (isEmail) {
                if (answerId != null) {
                    sharingInstructions.poll.emailAnswered
                } else {
                    sharingInstructions.poll.emailUnanswered
                }
            } else {
                if (answerId != null) {
                    sharingInstructions.poll.answered
                } else {
                    sharingInstructions.poll.unanswered
                }
            }
            // The answer id is put into the link before the link replaces [LINK]; an unanswered
            // poll gets an empty answer id and empty answer text.
            return instructions.replace("[POLLQUESTION]", poll.question)
                .replace("[POLLANSWER]", answerVal)
                .replace("[LINK]", storyLink.replace("[POLLANSWERID]", answerId ?: ""))
        }

        if (page.type == PageType.QUIZ) {
            // Share quiz intent text
            val quiz = page.engagementData.quiz
            val correctAnswersCount = synchronized(storiesDataModel) {
                storiesDataModel.quizzesData
            }[quiz.quizId]?.countCorrectlyAnswered()

            // Quizzes use one template for both email and default sharing.
            return sharingInstructions.quiz.replace("[LINK]", storyLink)
                .replace("[TRIVIAQUIZSCORE]", correctAnswersCount.toString())
                .replace("[TRIVIAQUIZTITLE]", quiz.title)
                .replace("[TRIVIAQUIZID]", quiz.quizId)
        } else {
            // Story page share intent text
            val sharingText = if (isEmail) {
                sharingInstructions.email
            } else {
                sharingInstructions.default
            }.replace("[STORYTITLE]", storyTitle).replace("[LINK]", storyLink)
            return sharingText
        }
    }

    companion object
}
