/*
 * Two callbacks without arguments; the implementing host decides what the next or previous page
 * is.
 */
package com.belravel.nba.mobile.onboarding;

/**
 * A host of a fragment embedded as one page of a flow (onboarding, sign-up): the fragment tells
 * it to move on or to go back.
 */
public interface EmbeddableFragmentListener {
    void embeddedSendToNextPage();

    void embeddedReturnToPreviousPage();
}
