/*
 * Implemented by whatever handles the sheet's result; the chosen option carries its title and url.
 */
package com.belravel.nba.mobile.media;

import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;

/**
 * Told which option of the media option sheet was chosen.
 */
public interface MediaOptionSelected {
	void optionSelected(MediaMultiSelectOption option);
}
