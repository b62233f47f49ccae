package com.torsano.poll;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/**
 * Views, context and animator set of a layout that holds answer items.
 */
public interface StoryViewHost {
    /**
     * Gives access to the views, context and animator set of a layout whose answer items come from
     * getItems.
     */
    public AppCompatTextView getTitleText();
    public AppCompatTextView getDescriptionText();
    public AppCompatTextView getActionText();
    /**
     * The list is separate from the single-view getters; the code shown does not say which views
     * it holds.
     */
    public List<View> getAllViews();
    public CardView getCard();
    public List<CardView> getCards();
    public AppCompatImageView getImage();
    public List<QuizItemViews> getItems();
    public Context getContext();
    public AnimatorSet getAnimator();
    public ConstraintLayout getContainer();
}
