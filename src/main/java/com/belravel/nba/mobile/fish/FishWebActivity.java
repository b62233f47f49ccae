/*
 * Shows web pages and QR images for a registered fish id, and posts scanned QR codes to a scan
 * endpoint. Until a fish id is stored, load() always shows the registration page. That page
 * reports back through a "fish:" link carrying fishid and up to five minor ids. These ids are
 * saved to private preferences, and their QR images are downloaded as PNG files. The action extra
 * then decides what load() does: show the landing page, show a pager of the stored QR images, or
 * start the barcode scanner, whose result is sent as JSON. The preferences, fishId, minorIds and
 * hasQrCodeForId are shared by the web callback, the background tasks and load().
 */
package com.belravel.nba.mobile.fish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.YinzWebViewClient;
import com.belravel.nba.mobile.barcodescanner.BarcodeScannerActivity;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public class FishWebActivity extends WebActivity {
	/**
	 * Action codes read from EXTRA_FISH_ACTION. FishResolver maps its three features onto them.
	 */
	public static final int FISH_ACTION_QR = 1;
	public static final int FISH_ACTION_SCAN = 2;
    public static final int FISH_ACTION_BADGES = 3;
	/**
	 * The extra keys must match the ones FishResolver writes.
	 */
	public static final String EXTRA_BASE_URL = "fish activity base url";
	public static final String EXTRA_FISH_SCAN_ENDPOINT = "fis activity fan scan endpoint";
    private Subscription scanSub;
    private Subscription QRDowloadSub;

	private String authToken;
	public static final String EXTRA_FISH_AUTH_TOKEN = "fish extra auth token";

	public static final String FISH_CLEAR_2017 = "fish clear 2017 data";

	public static final String EXTRA_FISH_ACTION = "fish activity action extra";
	public static final String FISH_PREFERENCES_FILE = "fish preferences file";
	public static final String FISH_ID_PREF = "fish id preferences";

	/**
	 * Only whether this key is present is checked, never its value.
	 */
	private static final String PREF_FAKE_DEVICEID = "fake device id for testing";
    /**
     * Counter that goes up each time a registration URL is built.
     */
    private static final String FISH_TRX_ID = "fish last transaction id";
	/**
	 * Stored joined with commas, so the ids "a" and "b" become "a,b".
	 */
	public static final String FISH_MINOR_ID_PREF = "fish minor id comma separated list";
	private static final int QR_SCAN_REQUEST_CODE = 876;

	private int action;
	private String fishBaseUrl;
	private String fishId = null;
	ArrayList<String> minorIds = null;

    /**
     * True once the fish id's PNG is found in private files, or after a download finishes.
     */
    private boolean hasQrCodeForId = false;
	private SharedPreferences prefs;

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prefs = getSharedPreferences(FISH_PREFERENCES_FILE, Context.MODE_PRIVATE);
		fishId = prefs.getString(FISH_ID_PREF, null);

		String minorIdString = prefs.getString(FISH_MINOR_ID_PREF, null);
		if (minorIdString != null) {
			minorIds = new ArrayList<>(Arrays.asList(minorIdString.split(",")));
		} else {
			minorIds = null;
		}

		// The default of 1 is FISH_ACTION_QR.
		action = getIntent().getIntExtra(EXTRA_FISH_ACTION, 1);
		fishBaseUrl = getIntent().getStringExtra(EXTRA_BASE_URL);
		authToken = getIntent().getStringExtra(EXTRA_FISH_AUTH_TOKEN);

		if (fishId != null) {
            // Only the main id's file is looked for, for example "fish_qr_42.png". Minor ids'
            // files are not checked.
            for (String name : fileList()) {
                if (name.equals(getQRFileName(fishId))) {
                    hasQrCodeForId = true;
                }
            }

        }

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a QR download that is still running, so its callback doesn't call load() on a
		// destroyed activity.
		if (QRDowloadSub != null && !QRDowloadSub.isUnsubscribed()) {
			QRDowloadSub.unsubscribe();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QR_SCAN_REQUEST_CODE) {
			// A cancelled scan, missing data or a missing "Barcode" extra all end in a popup that
			// closes the activity.
			if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("Barcode")) {
				Popup.actionPopup(this, "PackerPass Scan", "No QR code found.", new Runnable(){
                    @Override
					public void run() {
						FishWebActivity.this.finish();
					}
				}, "OK");
				return;
			}

			// we have a barcode!
			postShowSpinner();
			String barcode = data.getStringExtra("Barcode");

			URL url = null;
			try {
				// The scanned text must be a URL. Its app_event_detail and app_event_id query
				// values become the payload.
				url = new URL(barcode);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
			if (url != null) {
				FishScanPayload postBody = new FishScanPayload();
				postBody.eventDetail = NetworkUtilities.getQueryParameterValue(url, "app_event_detail");
				postBody.eventId = NetworkUtilities.getQueryParameterValue(url, "app_event_id");
				postBody.authId = authToken;
				// Milliseconds since the epoch, sent as a string.
				postBody.timestamp = "" + System.currentTimeMillis();
				postBody.fishId = fishId;

				if (postBody.eventDetail == null || postBody.eventId == null) {
					Popup.actionPopup(this, "Code not recognized", "The code you scanned was not recognized as a PackerPass QR code.", new Runnable(){
                        @Override
						public void run() {
							FishWebActivity.this.finish();
						}
					}, "Done");
                    return;
				}

				// Special code that switches this device to a fake device ID for testing
				if (postBody.eventId.equals("FAKE_DEVICE_ID") && postBody.eventDetail.equals("FAKE_DEVICE_ID")) {
                    prefs.edit()
                        .putBoolean(PREF_FAKE_DEVICEID, true)
                        .remove(FISH_ID_PREF)
                        .commit();
                    finish();
					return;
				}

				scanSub = postToScanApi(postBody);
			} else {
				Popup.actionPopup(this, "Code not recognized", "The code you scanned was not recognized as a PackerPass QR code.", new Runnable(){
                    @Override
					public void run() {
						FishWebActivity.this.finish();
					}
				}, "Done");
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	private Subscription postToScanApi(final FishScanPayload payload) {
        return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Gson gson = new Gson();
				MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(jsonType, gson.toJson(payload));
                Request r = new Request.Builder().url(getFanScanUrl()).post(body).build();
                okhttp3.Response response = OkConnectionFactory.getCachedClient().newCall(r).execute();
                if (!response.isSuccessful()) {
                    // Closes the response before throwing so its connection is released.
                    response.close();
                    throw new IOException("Scan request failed with HTTP " + response.code());
                }
                return response.body().string();
			}
		})
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                hideSpinner();

                Popup.actionPopup(FishWebActivity.this, "Success", "PackerPass QR code scanned successfully.", new Runnable(){
                    @Override
                    public void run() {
                        FishWebActivity.this.finish();
                    }
                }, "Done", new Runnable() {
                    @Override
                    public void run() {
                        action = FISH_ACTION_BADGES;
                        load();
                    }
                }, "View badges");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideSpinner();
                Popup.actionPopup(FishWebActivity.this, "Error processing QR code.", "There was an error processing the PackersPass QR code.  Please try again later", new Runnable() {
                    @Override
                    public void run() {
                        FishWebActivity.this.finish();
                    }
                }, "OK");
            }
        });
	}

    private String getNextTransactionId() {
        // Reads, increments and saves the counter with a blocking commit. With nothing stored, the
        // first call returns "1".
        int oldId = prefs.getInt(FISH_TRX_ID, 0);
        int newId = oldId + 1;
        prefs.edit().putInt(FISH_TRX_ID, newId).commit();
        return "" + newId;
    }

	private String getRegsiterUrl() {
        // The counter goes up on every call, whether or not the fake flag is set.
        String fakeId = "FAKEDEVICEID" + getNextTransactionId();
        boolean fakeDevice = prefs.contains(PREF_FAKE_DEVICEID);
		// With the flag set and the counter at 4, the device_id is "FAKEDEVICEID5" followed by the
		// real device id. Without the flag, it is just the real device id.
		return fishBaseUrl + "appreg/?device_id=" + (fakeDevice ? fakeId : "") + BetterC2DMManager.getDeviceId();
	}

	private String getQRCodeUrl(String id) {
		// A null id falls back to the current fishId.
		if(id == null) {
			return fishBaseUrl + "qrcode/" + fishId;
		} else {
			return fishBaseUrl + "qrcode/" + id;
		}
	}
	private String getLandingPageUrl() { return fishBaseUrl + "landing/" + fishId; }
    /**
     * The endpoint is read from the intent each time, so the base "abc/" and the endpoint "scan/"
     * give "abc/scan/".
     */
    private String getFanScanUrl() { return fishBaseUrl + getIntent().getStringExtra(EXTRA_FISH_SCAN_ENDPOINT); }

    private static String getQRFileName(String id) {
        // The same name is used to write the file, to find it in onCreate, and to read it in the
        // pager.
        return "fish_qr_" + id + ".png";
    }

	@Override
	protected YinzWebViewClient getWebViewClient() {
		return new YinzWebViewClient(this, webView) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Catches the registration page's callback. It reads fishid and then minor1 to
				// minor5, stopping at the first empty one. It saves them, starts the QR downloads,
				// and returns true so the WebView does not try to load the link.
				if(url.startsWith("fish:")) { // fish url scheme
					YCUrl ycurl = new YCUrl(url);
					FishWebActivity.this.fishId = ycurl.getQueryParameter("fishid");
					FishWebActivity.this.minorIds = new ArrayList<>();

					for (int i=1; i<6; i++) {
						String minorId = ycurl.getQueryParameter("minor"+i);
						if (TextUtils.isEmpty(minorId)) {
							break;
						}

						FishWebActivity.this.minorIds.add(minorId);
					}

					FishWebActivity.this.prefs.edit().putString(FISH_ID_PREF, FishWebActivity.this.fishId)
							.putString(FISH_MINOR_ID_PREF, TextUtils.join(",", FishWebActivity.this.minorIds))
							.commit();

					downloadFishQRFiles();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		};
	}

	private void downloadQrBitmap(String id) {
		try {
			// Picasso's get() blocks, so this method is only called from the background callable.
			Bitmap map = Picasso.get().load(getQRCodeUrl(id)).get();
			FileOutputStream stream = openFileOutput(getQRFileName(id), MODE_PRIVATE);
			map.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException ex) {
			// Wrapping the IOException lets it fail the Observable and reach its error action.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Downloads the main id's QR, then each minor id's, one after another on an io thread. If any
	 * one fails, the error popup is shown.
	 */
	private void downloadFishQRFiles() {
		showSpinner();
		Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {

				downloadQrBitmap(fishId);

				if (minorIds != null && minorIds.size() > 0) {
					for (String minorId : minorIds) {
						downloadQrBitmap(minorId);
					}
				}

				return true;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean hasQrCode) {
				// Calling load() again now takes the hasQrCodeForId branch when the action is
				// FISH_ACTION_QR.
				hasQrCodeForId = true;
				load();
				hideSpinner();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				hideSpinner();
				Popup.popup(FishWebActivity.this, "Registration Error", "There was an error getting your Fan Sacan code.  Please try again later");
			}
		});

	}

	@Override
	protected void load() {
		// Without a fish id, the registration page is shown whatever the action is.
		if(fishId == null){
			webView.loadUrl(getRegsiterUrl());
			return;
		}
		switch(action){
			case FISH_ACTION_BADGES:
				String url = getLandingPageUrl();
				webView.loadUrl(url);
				break;
			case FISH_ACTION_QR:
				if (hasQrCodeForId) {
					// Lays the full-screen QR pager over the existing content.
					addContentView(getQRCodeView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					hideSpinner();
				} else {
					// After the download succeeds, load() runs again and shows the pager.
					downloadFishQRFiles();
				}
				break;
			case FISH_ACTION_SCAN:
				Intent scan = new Intent(this, BarcodeScannerActivity.class);
				scan.putExtra("Yinz Menu Activity is low level feature", true);
				scan.putExtra("Auto Select", true);
				scan.putExtra("AutoFocus", true);
				// The result comes back through onActivityResult with QR_SCAN_REQUEST_CODE.
				startActivityForResult(scan, QR_SCAN_REQUEST_CODE);
				break;
		}
	}

    // Pager adapter used for the QR display view below
    private static class QRPagerAdapter extends PagerAdapter {

        private Context context;
        private String fishId;
        private List<String> minorIds;

        public QRPagerAdapter(Context context, @NonNull final String fishId, final List<String> minorIds) {
            this.context = context;
            this.fishId = fishId;
            this.minorIds = minorIds;
        }

        @Override
        public int getCount() {
            // One page for the main id plus one for each minor id, so two minors give 3 pages.
            int ids = 1;
            if (minorIds != null) {
                ids += minorIds.size();
            }
            return ids;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.fish_qr_code_view, container, false);
            // Position 2 maps to minorIds.get(1).
            String id = position == 0 ? fishId : minorIds.get(position - 1);
            // Loads the PNG that downloadQrBitmap wrote into the app's files directory.
            File file = new File(context.getFilesDir() + "/" + getQRFileName(id));
            Picasso.get().load(file).fit().into((ImageView)view.findViewById(R.id.fish_qr_image));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView( (View) object);
        }
    }

    private View getQRCodeView() {
        View view = getLayoutInflater().inflate(R.layout.fish_qr_pager_layout, null);
        ViewPager pager = view.findViewById(R.id.fish_qr_pager);
        // The adapter gets the activity's current list object, not a copy.
        QRPagerAdapter adapter = new QRPagerAdapter(this, fishId, minorIds);
        pager.setAdapter(adapter);

        return view;
    }

    /**
     * The JSON body for the scan POST, with field names set by SerializedName. transactionId is
     * never assigned here, and Gson by default leaves null fields out.
     */
    private static class FishScanPayload {
		@SerializedName("app_event_detail")
		String eventDetail;

		@SerializedName("auth_id")
		String authId;

		@SerializedName("app_event_timestamp")
		String timestamp;

		@SerializedName("fish_id")
		String fishId;

		@SerializedName("app_event_id")
		String eventId;

		@SuppressWarnings("UnusedDeclaration")
		@SerializedName("transaction_id")
		String transactionId;
	}
}
