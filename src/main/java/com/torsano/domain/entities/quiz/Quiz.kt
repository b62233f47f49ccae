/*
 * Models a quiz page, either a summary of a whole trivia quiz or one question with its answers,
 * built from remote DTOs and passed as a Parcelable. The secondary constructors turn missing DTO
 * values into empty strings, zero, false or empty collections. writeToParcel and CREATOR must
 * handle the fields in exactly the same order.
 */
package com.torsano.domain.entities.quiz

import com.torsano.callbacks.uriFromString

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.torsano.remote.dtos.PageDto
import com.torsano.remote.dtos.TriviaQuizDto
import com.torsano.remote.dtos.TriviaQuizQuestionDto

data class Quiz(
    val questionId: String? = null,
    val title: String = "",
    val quizId: String,
    val isSummary: Boolean,
    val question: String,
    val background: Uri,
    val sortOrder: Int? = 0,
    val answers: List<QuizAnswer>,
    val questionCount: Int = 0,
    val questionIds : Set<String> = emptySet(),
    val answered: Boolean = false,
    val timeout : Boolean = false,
) : Parcelable {
  /**
   * Derived values are computed at construction, so a copy() recomputes them from its new fields.
   */
  val answeredOrTimeout = answered || timeout

  // if the quiz is summary type then it can never be correct
  val isCorrect: Boolean = !isSummary && answers.any { it.isCorrect && it.isSelected }

  // the background image, unless it is unset
  val imageUris: List<Uri>
    get() = listOf(background).filter { it != Uri.EMPTY }

  /**
   * Builds a summary page with no answers, taking the question count and ids from the DTO's
   * question list. The background falls back to the playcard URL when the background URL gives
   * null, and !! throws if both give null.
   */
  constructor(
          dto: TriviaQuizDto,
          pageDto: PageDto
  ) : this(
          questionId = null,
          title = dto.title.orEmpty(),
          quizId = dto.id,
          isSummary = true,
          question = "",
          background = pageDto.background.url.uriFromString
              ?: pageDto.playcardUrl.uriFromString!!,
          questionCount = dto.questions?.size ?: 0,
          answers = emptyList(),
          questionIds = dto.questions?.map { it.id }?.toSet() ?: emptySet(),
          answered = false
  )

  /**
   * Builds a one-question page whose answers all start unselected. A missing isCorrect counts as
   * false, and questionCount comes from the caller.
   */
  constructor(
      quizDto: TriviaQuizDto,
      questionDto: TriviaQuizQuestionDto,
      pageDto: PageDto,
      questionCount: Int
  ) : this(
      questionId = questionDto.id,
      title = quizDto.title.orEmpty(),
      quizId = quizDto.id,
      isSummary = false,
      question = questionDto.question.orEmpty(),
      background = pageDto.background.url.uriFromString
          ?: pageDto.playcardUrl.uriFromString!!,
      sortOrder = questionDto.sortOrder ?: 0,
      answers = (questionDto.answers ?: emptyList()).map {
          QuizAnswer(
              id = it.id,
              answer = it.text.orEmpty(),
              isCorrect = it.isCorrect ?: false,
              isSelected = false
          )
      },
      questionCount = questionCount,
      answered = false
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(questionId)
    parcel.writeString(title)
    parcel.writeString(quizId)
    // Booleans are written as 1 or 0 and read back as any non-zero value.
    parcel.writeInt(if (isSummary) 1 else 0)
    parcel.writeString(question)
    parcel.writeParcelable(background, flags)
    // presence flag followed by the value
    if (sortOrder == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(sortOrder)
    }
    // Sizes are written before their items so the reader knows how many entries to read.
    parcel.writeInt(answers.size)
    answers.forEach { it.writeToParcel(parcel, flags) }
    parcel.writeInt(questionCount)
    parcel.writeInt(questionIds.size)
    questionIds.forEach { parcel.writeString(it) }
    parcel.writeInt(if (answered) 1 else 0)
    parcel.writeInt(if (timeout) 1 else 0)
  }

  override fun describeContents(): Int = 0

  companion object {
    /**
     * Shared empty instance; its Uri.EMPTY background leaves imageUris empty.
     */
    private val EMPTY = Quiz("", "", "", false, "", Uri.EMPTY, 0, emptyList())

    fun getEmpty() = EMPTY

    @JvmField
    val CREATOR = object : Parcelable.Creator<Quiz> {
      override fun createFromParcel(parcel: Parcel): Quiz {
        // Named arguments are evaluated in the order they are written, so each read takes the next
        // value that writeToParcel wrote.
        return Quiz(
          questionId = parcel.readString(),
          title = parcel.readString()!!,
          quizId = parcel.readString()!!,
          isSummary = parcel.readInt() != 0,
          question = parcel.readString()!!,
          background = parcel.readParcelable(Quiz::class.java.classLoader)!!,
          sortOrder = if (parcel.readInt() == 0) null else parcel.readInt(),
          answers = List(parcel.readInt()) {
            QuizAnswer.CREATOR.createFromParcel(parcel)
          },
          questionCount = parcel.readInt(),
          questionIds = parcel.readInt().let { size ->
            LinkedHashSet<String>(size).apply {
              repeat(size) { add(parcel.readString().orEmpty()) }
            }
          },
          answered = parcel.readInt() != 0,
          timeout = parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<Quiz?> = arrayOfNulls<Quiz>(size)
    }
  }
}
