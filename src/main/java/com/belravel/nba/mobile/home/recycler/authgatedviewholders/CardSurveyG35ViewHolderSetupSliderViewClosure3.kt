/*
 * Seek bar listener for a survey question. Progress changes and touch starts are only logged. When
 * a drag ends, the id of the choice at the bar's progress is added to the shared selection list,
 * and the whole list is submitted through the holder under the feedback id.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.widget.SeekBar
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.survey.model.feedback.Feedback

class CardSurveyG35ViewHolderSetupSliderViewClosure3 internal constructor(
    private val selectedChoices: MutableList<String>,
    private val feedback: Feedback,
    private val seekbar: SeekBar,
    private val holder: CardSurveyG35ViewHolder
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        DLog.v("Survey: onProgressChanged: ", progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        DLog.v("Survey: onStartTrackingTouch: ", seekBar.progress.toString())
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        DLog.v(": onStopTrackingTouch: ", seekBar.progress.toString())
        // Progress is used directly as an index into the choices, e.g. progress 2 picks the third
        // choice. The bar's maximum must therefore stay below the number of choices.
        selectedChoices.add((feedback.choices.get(seekbar.progress).id))
        holder.submitChoice(feedback.id, selectedChoices)
    }
}
