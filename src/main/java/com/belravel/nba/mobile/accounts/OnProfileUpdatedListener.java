/*
 * Declares one callback that carries only success or failure, with no error detail.
 */
package com.belravel.nba.mobile.accounts;

/**
 * A screen told whether a profile update it started succeeded.
 */
public interface OnProfileUpdatedListener {
    void onProfileUpdated(boolean isSuccess);
}
