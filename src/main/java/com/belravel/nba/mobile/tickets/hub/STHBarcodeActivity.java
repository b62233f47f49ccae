/*
 * Shows a barcode image fetched over HTTP for the signed-in account and lets the user drag it
 * around the screen. onCreate reads a title and an optional barcode URL from the intent extras.
 * When no URL was passed, populateViews builds one from the sign-on server resource plus query
 * parameters. It then loads the image with Picasso through an OkHttp client that adds an
 * access-ticket header to each request. Success shows the image and failure shows a dialog that
 * closes the screen, and both hide the spinner; touches on the container drag it and snap it back
 * on release.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class STHBarcodeActivity extends YinzMenuActivity implements ImageCache.ImageCacheListener, View.OnTouchListener
{

    /**
     * Holds the extra URL when one was passed; otherwise populateViews fills it with the base path
     * alone, without query parameters.
     */
    String barCodeBaseUrl;
    /**
     * Offset from the finger's raw screen position to the view's position, recorded on ACTION_DOWN
     * and reused on each ACTION_MOVE.
     */
    float dX, dY;
    private String title = null;
    private ImageView barcode;
    private FrameLayout barcodeContainer;
    public static final String BARCODE_URL = "barcode url for item";


    protected void onCreate(Bundle savedInstanceState)
    {
        // Both extras are read before super.onCreate, so the fields are set before the superclass
        // setup runs.
        title = getIntent().getStringExtra("Ticket hub home activity title");

        if(getIntent().hasExtra(BARCODE_URL))
        {
            barCodeBaseUrl = getIntent().getStringExtra(BARCODE_URL);
        }

        super.onCreate(savedInstanceState);
    }


    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // A missing title extra gives an empty title rather than null.
        setTitle(title != null ? title : "");
        DLog.v("SET PAGE TITLE: Discount Barcode");
    }

    @Override
    public void onImageRetreived(String imageURL, Bitmap bitmap, Object object)
    {
        // The bitmap is applied only when the passed object is an ImageView, but the spinner is
        // hidden in every case.
        if(object instanceof ImageView)
        {
            ImageView tmp = (ImageView) object;
            tmp.setImageBitmap(bitmap);
            tmp.setVisibility(View.VISIBLE);
            DLog.v("SSO|Ticketmaster", "returned with barcode, setting now");
        }

        hideSpinner();

    }

    // ----------------------------------------------------------------------------------------------------
    // populateViews
    // ----------------------------------------------------------------------------------------------------
    protected void populateViews()
    {
        super.populateViews();
        setContentView(R.layout.activity_sthbarcode);
        barcode = (ImageView) findViewById(R.id.barcode);
        barcodeContainer = (FrameLayout) findViewById(R.id.barcode_frame);

        //  Detect touch presses
        barcodeContainer.setOnTouchListener(this);

        // The field keeps the base path; the full request URL with query parameters stays local
        String barCodeUrlTest = barCodeBaseUrl;
        if(barCodeBaseUrl == null)
        {
            // The resource ID is looked up by name at run time and then resolved through the
            // inherited resources field.
            barCodeBaseUrl = resources.getString(ResourceCache.retrieveStringResourceId(this,"signon_server_url"));
            barCodeBaseUrl += resources.getString(R.string.LOADING_PATH_BARCODE);
            Uri myUri = Uri.parse(barCodeBaseUrl);
            Uri.Builder barcodeBuilder = myUri.buildUpon();
            barcodeBuilder.appendQueryParameter("application", Config.APP_ID);
            // The requested size is fixed at 300 by 300 pixels.
            barcodeBuilder.appendQueryParameter("height", "300");
            barcodeBuilder.appendQueryParameter("width", "300");


            // The tmacctid parameter is added only when the account ID is neither null nor empty;
            // otherwise the URL carries just the application, height and width.
            if(!TextUtils.isEmpty(TicketmasterManager.getAccountId())) {
                barcodeBuilder.appendQueryParameter("tmacctid", TicketmasterManager.getAccountId());
            }
            barCodeUrlTest = barcodeBuilder.build().toString();
        }

        DLog.v("SSO|BARCODE", "requesting bar code from: " + barCodeUrlTest);
        // A new client is built on every call, and its interceptor applies to every request that
        // this client sends.
        OkHttpClient clientBarCodeRequest = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Each barcode request carries the cached access ticket in the
                        // X-BelraVel-Ticket header, read when the request is sent rather than when
                        // the client is built.
                        Request request = original.newBuilder()
                                .addHeader("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        // The Picasso instance uses this client's downloader, so the barcode download goes through
        // the interceptor above.
        Picasso picasso = new Picasso.Builder(STHBarcodeActivity.this)
                .downloader(new OkHttp3Downloader(clientBarCodeRequest))
                .build();

        picasso.load(barCodeUrlTest).into(barcode, new Callback() {
            @Override
            public void onSuccess() {
                barcode.setVisibility(View.VISIBLE);
                hideSpinner();
            }

            @Override
            public void onError(Exception e) {
                // The error dialog's only button closes it and then finishes the activity, so a
                // failed load ends the screen.
                new AlertDialog.Builder(STHBarcodeActivity.this)
                        .setTitle(R.string.error)
                        .setMessage("There was an issue retrieving your card. Please try again later.")
                        .setPositiveButton(com.pelrero.ads.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                STHBarcodeActivity.this.finish();
                            }
                        })
                        .create()
                        .show();
                hideSpinner();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MASK clears the pointer-index bits, so actions from multi-touch events still
        // match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Example: a view at x=0 touched at rawX=200 gives dX=-200; moving the finger to
                // rawX=260 then puts the view at x=60.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();

                break;

            case MotionEvent.ACTION_MOVE:

                // A duration of 0 makes the view follow the finger at once, without easing.
                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;

            case MotionEvent.ACTION_UP:
                // On release the view animates back to (0,0) over 100 ms, whatever distance it was
                // dragged.
                view.animate()
                        .x(0)
                        .y(0)
                        .setDuration(100)
                        .start();

                break;

            default:
                break;
        }
        // The listener returns true for every action so that it keeps receiving the MOVE and UP
        // events of the gesture.
        return true;
    }

    @Override
    public String getAnalyticsMajorString() {
        // The fixed key under which this screen is reported to analytics.
        return "STH_CARD";
    }
}
