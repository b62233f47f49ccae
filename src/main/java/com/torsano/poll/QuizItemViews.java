package com.torsano.poll;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Views of a single answer item.
 */
public interface QuizItemViews {
    /**
     * Each getter returns one view of a single answer item, for use without knowing the binding
     * class behind it.
     */
    public AppCompatTextView getAnswerText();
    public AppCompatTextView getLabel();
    public AppCompatImageView getOptionImage();
    public Guideline getGuideline();
    public View getTextBackground();
    public ConstraintLayout getRoot();
}
