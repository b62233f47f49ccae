/*
 * Create it with newInstance, which stores the bio in the fragment's arguments so the text
 * survives the fragment being recreated. onCreateDialog reads the bio back and renders its HTML as
 * the message, with one OK button that only dismisses the dialog.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a player's full biography (HTML text) in a dialog.
 */
public class PlayerBioDialogFragment extends DialogFragment
{
	private static final String ARG_BIO = "ARG_BIO";

	public static PlayerBioDialogFragment newInstance(String bio)
	{
		Bundle args = new Bundle();
		args.putString(ARG_BIO, bio);

		PlayerBioDialogFragment fragment = new PlayerBioDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Missing arguments or a null bio show an empty message instead of failing.
		String bio = getArguments() != null ? getArguments().getString(ARG_BIO) : null;
		return new AlertDialog.Builder(requireContext())
				.setMessage(Html.fromHtml(bio != null ? bio : ""))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
