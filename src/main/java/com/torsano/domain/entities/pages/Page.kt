/*
 * Models one story page as a Parcelable data class that can be built from an ad DTO or a page DTO,
 * and the page DTO path can carry quiz or poll data. Each secondary constructor maps DTO fields
 * onto the primary one and starts the page as UNREAD. writeToParcel and
 * PageCreator.createFromParcel must handle the same fields in the same order, because the parcel
 * holds only values and no field names. The companion object adds an EMPTY placeholder and
 * extension checks on the page type.
 */
package com.torsano.domain.entities.pages

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.callbacks.uriFromString
import com.torsano.poll2.Poll
import com.torsano.remote.dtos.ActionType
import com.torsano.remote.dtos.AdDto
import com.torsano.remote.dtos.PageDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.ShareMethod
import com.torsano.remote.dtos.TrackingPixel

data class Page(
  val id: String,
  val storyId: String,
  val type: PageType,
  val uri: Uri,
  val playCardUri: Uri,
  val swipeUpUrl: String,
  val swipeUpText: String,
  val actionType: ActionType = ActionType.WEB,
  val playStoreId: String,
  val showSwipeUpUi: Boolean,
  val duration: Int,
  val readStatus: ReadStatus,
  val isSkippable: Boolean,
  val isAd: Boolean = false,
  val deepLink: String = "",
  val shareMethod: ShareMethod? = ShareMethod.MEDIA,
  val trackingPixels: List<TrackingPixel> = emptyList(),
  val engagementData: EngagementData = EngagementData(),
  val timestamp: String = "",
) : Parcelable {
  /**
   * Ads reuse their own id as storyId and are always skippable. A null swipeUpText becomes "".
   * deepLink, timestamp and engagementData keep their defaults, and shareMethod stays MEDIA.
   */
  constructor(
    adDto: AdDto,
  ) : this(
    id = adDto.id,
    storyId = adDto.id,
    type = adDto.type,
    uri = adDto.url.uriFromString,
    playCardUri = adDto.playcardUrl.uriFromString,
    swipeUpUrl = adDto.swipeUpUrl,
    swipeUpText = adDto.swipeUpText ?: "",
    actionType = adDto.actionType,
    playStoreId = adDto.playStoreBundleId,
    showSwipeUpUi = adDto.showSwipeUpUi,
    duration = adDto.duration,
    readStatus = ReadStatus.UNREAD,
    isSkippable = true,
    isAd = true,
    trackingPixels = adDto.trackingPixels,
  )

  /**
   * Computed once from the actionType argument and not declared in the primary constructor, so it
   * is left out of equals, hashCode and copy, and it is never parcelled. It comes out true for the
   * default WEB.
   */
  val hasAction = actionType != ActionType.NONE

  /**
   * This when is used as an expression and has no else branch, so adding a PageType constant will
   * not compile until the new value is mapped here.
   */
  val multimediaPageType: MultimediaPageType
    get() = when (type) {
      PageType.IMAGE, PageType.VIDEO -> MultimediaPageType.IMAGE_OR_VIDEO
      PageType.POLL -> MultimediaPageType.POLL
      PageType.QUIZ -> MultimediaPageType.QUIZ
      PageType.EMPTY -> MultimediaPageType.EMPTY
    }

  /**
   * The DTO's own shareMethod wins and the argument is only the fallback. For example, a DTO with
   * a null shareMethod and an argument of MEDIA gives MEDIA. trackingPixels stays empty and isAd
   * stays false.
   */
  constructor(
    pageDto: PageDto,
    storyId: String,
    shareMethod: ShareMethod,
  ) : this(
    id = pageDto.id,
    storyId = storyId,
    type = pageDto.type,
    uri = pageDto.url.uriFromString,
    playCardUri = pageDto.playcardUrl.uriFromString,
    swipeUpUrl = pageDto.swipeUpUrl,
    swipeUpText = pageDto.swipeUpText,
    actionType = pageDto.actionType,
    playStoreId = pageDto.playStoreBundleId,
    showSwipeUpUi = pageDto.showSwipeUpUi,
    duration = pageDto.duration,
    readStatus = ReadStatus.UNREAD,
    isSkippable = pageDto.skippable,
    deepLink = pageDto.deepLink,
    shareMethod = pageDto.shareMethod ?: shareMethod,
    timestamp = pageDto.timestamp ?: "",
  )

  /**
   * Same mapping as the plain page constructor, with the quiz placed in engagementData.
   */
  constructor(
    pageDto: PageDto,
    storyId: String,
    shareMethod: ShareMethod,
    quizData: Quiz,
  ) : this(
    id = pageDto.id,
    storyId = storyId,
    type = pageDto.type,
    uri = pageDto.url.uriFromString,
    playCardUri = pageDto.playcardUrl.uriFromString,
    swipeUpUrl = pageDto.swipeUpUrl,
    swipeUpText = pageDto.swipeUpText,
    actionType = pageDto.actionType,
    playStoreId = pageDto.playStoreBundleId,
    showSwipeUpUi = pageDto.showSwipeUpUi,
    duration = pageDto.duration,
    readStatus = ReadStatus.UNREAD,
    isSkippable = pageDto.skippable,
    deepLink = pageDto.deepLink,
    shareMethod = pageDto.shareMethod ?: shareMethod,
    engagementData = EngagementData(quiz = quizData),
    timestamp = pageDto.timestamp ?: "",
  )

  /**
   * Same mapping as the plain page constructor, with the poll placed in engagementData.
   */
  constructor(
    pageDto: PageDto,
    storyId: String,
    shareMethod: ShareMethod,
    pollData: Poll,
  ) : this(
    id = pageDto.id,
    storyId = storyId,
    type = pageDto.type,
    uri = pageDto.url.uriFromString,
    playCardUri = pageDto.playcardUrl.uriFromString,
    swipeUpUrl = pageDto.swipeUpUrl,
    swipeUpText = pageDto.swipeUpText,
    actionType = pageDto.actionType,
    playStoreId = pageDto.playStoreBundleId,
    showSwipeUpUi = pageDto.showSwipeUpUi,
    duration = pageDto.duration,
    readStatus = ReadStatus.UNREAD,
    isSkippable = pageDto.skippable,
    deepLink = pageDto.deepLink,
    shareMethod = pageDto.shareMethod ?: shareMethod,
    engagementData = EngagementData(poll = pollData),
    timestamp = pageDto.timestamp ?: "",
  )

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Enums are written by name and read back with valueOf, which throws if the name is unknown. The
   * field order here must match createFromParcel exactly.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    with(out) {
      writeString(id)
      writeString(storyId)
      writeString(type.name)
      writeParcelable(uri, flags)
      writeParcelable(playCardUri, flags)
      writeString(swipeUpUrl)
      writeString(swipeUpText)
      writeString(actionType.name)
      writeString(playStoreId)
      // Booleans go out as 1 or 0, and the reader treats any non-zero value as true.
      writeInt(if (showSwipeUpUi) 1 else 0)
      writeInt(duration)
      writeString(readStatus.name)
      writeInt(if (isSkippable) 1 else 0)
      writeInt(if (isAd) 1 else 0)
      writeString(deepLink)
      // A presence flag comes before the nullable shareMethod, so the reader knows whether a name
      // string follows.
      if (shareMethod == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeString(shareMethod.name)
      }
      // The count comes first so the reader knows how many pixels to read; with 2 pixels the
      // parcel holds 2 and then each pixel's own fields.
      writeInt(trackingPixels.size)
      trackingPixels.forEach {
        it.writeToParcel(out, flags)
      }
      // Read back at the same position through EngagementData.CREATOR.
      engagementData.writeToParcel(out, flags)
      writeString(timestamp)
    }
  }

  companion object {
    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<Page> = PageCreator()
    /**
     * A placeholder page with empty strings, Uri.EMPTY links and a duration of -1.
     */
    internal val EMPTY = Page(
      id = "",
      storyId = "",
      type = PageType.EMPTY,
      uri = Uri.EMPTY,
      playCardUri = Uri.EMPTY,
      swipeUpUrl = "",
      swipeUpText = "",
      actionType = ActionType.WEB,
      playStoreId = "",
      showSwipeUpUi = false,
      duration = -1,
      readStatus = ReadStatus.UNREAD,
      isSkippable = true,
      isAd = false,
    )

    /**
     * Image and quiz pages always return false. A poll page returns true only when its background
     * video uri differs from Uri.EMPTY.
     */
    fun Page.containsVideo(): Boolean =
      this.type == PageType.VIDEO || (this.isPoll() && this.engagementData.poll.backgroundVideoUri != Uri.EMPTY)

    fun Page.isImage(): Boolean = this.type == PageType.IMAGE

    fun Page.isVideo(): Boolean = this.type == PageType.VIDEO

    fun Page.isPoll(): Boolean = this.type == PageType.POLL

    fun Page.isQuiz(): Boolean = this.type == PageType.QUIZ
  }

  class PageCreator : Parcelable.Creator<Page> {
    override fun createFromParcel(parcel: Parcel): Page {
      // The writer only stores non-null properties, so each !! matches a value that was written. A
      // short or misordered parcel throws a NullPointerException here.
      val id = parcel.readString()!!
      val storyId = parcel.readString()!!
      val type = PageType.valueOf(parcel.readString()!!)
      // The Uri is loaded with Page's class loader.
      val uri = parcel.readParcelable<Uri>(Page::class.java.classLoader)!!
      val playCardUri = parcel.readParcelable<Uri>(Page::class.java.classLoader)!!
      val swipeUpUrl = parcel.readString()!!
      val swipeUpText = parcel.readString()!!
      val actionType = ActionType.valueOf(parcel.readString()!!)
      val playStoreId = parcel.readString()!!
      val showSwipeUpUi = parcel.readInt() != 0
      val duration = parcel.readInt()
      val readStatus = ReadStatus.valueOf(parcel.readString()!!)
      val isSkippable = parcel.readInt() != 0
      val isAd = parcel.readInt() != 0
      val deepLink = parcel.readString()!!
      // The 0 or 1 presence flag mirrors the check in writeToParcel.
      val shareMethod = if (parcel.readInt() == 0) {
        null
      } else {
        ShareMethod.valueOf(parcel.readString()!!)
      }
      val pixelCount = parcel.readInt()
      // The list is given its final capacity up front, since the count is already known.
      val trackingPixels = ArrayList<TrackingPixel>(pixelCount)
      repeat(pixelCount) {
        trackingPixels.add(TrackingPixel.CREATOR.createFromParcel(parcel))
      }
      val engagementData = EngagementData.CREATOR.createFromParcel(parcel)
      val timestamp = parcel.readString()!!
      // The arguments are positional and follow the primary constructor's order, so reordering the
      // constructor parameters would silently swap same-typed values; hasAction is recomputed from
      // actionType.
      return Page(
        id,
        storyId,
        type,
        uri,
        playCardUri,
        swipeUpUrl,
        swipeUpText,
        actionType,
        playStoreId,
        showSwipeUpUi,
        duration,
        readStatus,
        isSkippable,
        isAd,
        deepLink,
        shareMethod,
        trackingPixels,
        engagementData,
        timestamp,
      )
    }

    override fun newArray(size: Int): Array<Page?> {
      return arrayOfNulls(size)
    }
  }
}
