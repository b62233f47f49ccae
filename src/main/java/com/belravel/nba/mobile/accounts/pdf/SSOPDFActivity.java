/*
 * Downloads a PDF from the URL in the launching intent and shows each page as a full-width image
 * in a vertical, scrolling list. populateViews builds the empty list and starts a background
 * thread that runs loadPages. The finished bitmaps come back to the UI thread, which hides the
 * spinner and adds one ImageView per page. loadPages writes the response to a cache file and
 * renders it with PdfRenderer. A failure at any point gives a shorter or empty list, not an
 * exception.
 */
package com.belravel.nba.mobile.accounts.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a season ticket holder's PDF file (STH_FILE, extra "sso file url"): the file is fetched with
 * the account's ticket and its pages are drawn one under the other.
 */
public class SSOPDFActivity extends YinzMenuActivity {

    public static final String EXTRA_FILE_URL = "sso file url";

    private LinearLayout pages;

    @Override
    protected void populateViews() {
        ScrollView scroll = new ScrollView(this);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        setContentView(scroll);

        // With no URL, the empty scroll view stays, no spinner shows and no thread starts.
        final String url = getIntent().getStringExtra(EXTRA_FILE_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        postShowSpinner();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = loadPages(url);
                // Views may only be changed on the UI thread, so the pages are added here. An
                // empty list only hides the spinner.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postHideSpinner();
                        for (Bitmap page : bitmaps) {
                            ImageView view = new ImageView(SSOPDFActivity.this);
                            view.setAdjustViewBounds(true);
                            view.setImageBitmap(page);
                            pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                });
            }
        }).start();
    }

    private List<Bitmap> loadPages(String url) {
        List<Bitmap> bitmaps = new ArrayList<>();
        Request.Builder request = new Request.Builder().url(url);
        // The ticket header is added only when a cached access ticket exists. Otherwise the
        // request is sent without it.
        String ticket = BelravelAccountManager.getCachedAccessTicket();
        if (!TextUtils.isEmpty(ticket)) {
            request.addHeader("X-BelraVel-Ticket", ticket);
        }
        // PdfRenderer reads from a file descriptor, so the body is first written to this cache
        // file, and each load overwrites it.
        File file = new File(getCacheDir(), "sso_file.pdf");
        try (Response response = OkConnectionFactory.getCachedClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                DLog.v("SSO|PDF", "File request failed: " + response.code());
                return bitmaps;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Height keeps the page's aspect ratio at screen width. For example, a
                        // 612x792 page on a 1080-pixel screen gives 1080*792/612 = 1397. The
                        // max(1, ...) guards stop a zero page width from dividing by zero and a
                        // zero height from failing createBitmap.
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // A new bitmap is transparent, so it is filled white before rendering.
                        // Without this, pages with no background would show through.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        bitmaps.add(bitmap);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            DLog.v("SSO|PDF", "Could not show file: " + e);
        }
        return bitmaps;
    }
}
