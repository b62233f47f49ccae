/*
 * Only a nested listener: one callback for a failure's exception and one for the resulting Intent.
 */
package com.belravel.nba.mobile.qr;

import android.content.Intent;

/**
 * Hands the outcome of processing a scanned QR code back to its screen.
 */
public class QRProcessor {

	public interface QRProcessorListner {

		void onError(Exception e);

		void onIntentReceived(Intent in);
	}
}
