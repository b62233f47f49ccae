/*
 * Shows the configured onboarding pages one at a time. The current text panel slides out to the
 * left while the next slides in from the right, and the header image dips and rises. Two panel
 * views are swapped after each transition, so loadPage always fills the off-screen one. Each
 * page's button runs an action built by the config's factory, with the default factory as a
 * fallback. A skip, an opt-in and a location permission result all go through nextPageOrClose,
 * which records the page as viewed and then either loads the next page or finishes with RESULT_OK.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPageActionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.PermissionUtil;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends YinzActivity implements ActivityCompat.OnRequestPermissionsResultCallback

{
    private static final String TAG = OnboardingActivity.class.getSimpleName();

    /**
     * Length of the panel transition in milliseconds; the image's rise back uses half of it, 125
     * ms.
     */
    public final static int ANIMATION_DURATION = 250;

    private static final int ANIMATE_DOWN_DP = 300; // The distance that the image has to travel during the animation in dp units

    /**
     * Computed once in onCreate from the display density, so the image drop covers the same
     * physical distance on any screen.
     */
    private int animateDownPx; // ANIMATE_DOWN_DP converted to pixels

    /**
     * Used as the off-screen offset: the incoming panel starts this many pixels to the right and
     * the outgoing one ends the same distance to the left.
     */
    private int screenWidth;//In pixels, not dPs

    /**
     * Index of the page on screen; only nextPageOrClose moves it, one step forward at a time.
     */
    private int currentPageIndex;

    private LegacyOnboardingConfig mOnboardingConfig;

    /**
     * The panel currently on screen. After each transition it is swapped with secondTextArea,
     * which then holds the hidden panel to fill next.
     */
    private View firstTextArea;
    private View secondTextArea;

    private URLResolver urlResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablet builds keep their normal rotation.
        if (!BaseConfig.isTabletApp)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        urlResolver = YCUrlResolver.get();

        mOnboardingConfig = LegacyOnboardingConfig.getInstance();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        animateDownPx = UiUtils.pixelsFromDips(ANIMATE_DOWN_DP, this);
        currentPageIndex = 0;
        setContentView(R.layout.onboarding_activity);

        firstTextArea = (View) findViewById(R.id.first_text_area);
        secondTextArea = (View) findViewById(R.id.second_text_area);

        // The second panel starts hidden and parked one screen width to the right, so the first
        // slide-in starts off screen.
        if (secondTextArea != null)
        {
            secondTextArea.setVisibility(View.GONE);
            secondTextArea.setTranslationX(screenWidth);
        }

        // The first panel holds no page yet and only slides out, so its action button is hidden;
        // the button is shown again when the panel is retired after the first transition.
        firstTextArea.findViewById(R.id.positive_action).setVisibility(View.GONE);

        // Fills the second panel with page 0 and slides it in over the empty first panel.
        loadPage(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Runs for every permission result, before the request code is checked.
        PermissionUtil.propagateLocationPermsToRover(permissions, grantResults);
        // The background location request below does not reach this branch.
        if (requestCode == NBAHomeActivity.REQUEST_FINE_LOCATION)
        {
            // When the system will no longer show a rationale, a flag is stored under "Ask
            // Location Permission"; commit writes it synchronously before the code continues.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
            {
                this.getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE).edit().putBoolean("Ask Location Permission", true).commit();
            }

            // An empty result array, as delivered for an interrupted request, is treated as a
            // denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // SDK_INT above Q means API 30 or later, where background location must be
                // requested separately after foreground access. The dialog explains this first,
                // and only the OK button sends the request.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                {
                    List<String> newPermissions = new ArrayList<>();
                    // This is needed for Android 11+ (API 30).
                    newPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    final String[] finalPermission = newPermissions.toArray(new String[newPermissions.size()]);

                    new AlertDialog.Builder(OnboardingActivity.this)
                            .setIcon(R.drawable.icon_location)
                            .setTitle(String.format(getString(R.string.location_permission_popup_title), getString(io.rover.sdk.R.string.app_name)))
                            .setMessage(getString(R.string.location_permission_popup_description_android_11))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(finalPermission, NBAHomeActivity.REQUEST_BACKGROUND_LOCATION);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining the background request stores the same preference
                                    // flag as above.
                                    OnboardingActivity.this.getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE).edit().putBoolean("Ask Location Permission", true).commit();
                                }
                            })
                            .show();
                }

                // Location state, geofencing and the custom setting are set up whether or not the
                // background dialog is shown or answered.
                Config.initializeLocationState(this);
                GeofenceManager.init(getApplication(), true);
                CustomSettingsManager.enable("LOCATION");
            } else
            {
                CustomSettingsManager.disable("LOCATION");
            }

            // The page advances after both a grant and a denial, completing the click that the
            // location action left pending.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    nextPageOrClose();
                }
            });
        }
    }

    /**
     * Fills the hidden panel with the page at pageIndex, wires its buttons, then runs the slide
     * transition; the panel references are swapped only when the animation ends.
     */
    private void loadPage(final int pageIndex)
    {
        // Let's populate the UI
        final TextView title = (TextView) secondTextArea.findViewById(R.id.title);
        final TextView description = (TextView) secondTextArea.findViewById(R.id.description);
        final TextView instructions = (TextView) secondTextArea.findViewById(R.id.instructions);
        Button actionButton = (Button) secondTextArea.findViewById(R.id.positive_action);
        TextView skipButton = (TextView) secondTextArea.findViewById(R.id.cancel_action);
        final TextView terms = (TextView) secondTextArea.findViewById(R.id.terms_action);

        final OnboardingPage page = mOnboardingConfig.getPage(pageIndex);

        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Analytics identify a page by its id and action name joined by a bar, so id 3
                // with action PUSH gives "3|PUSH".
                AnalyticsManager.registerOnboardingSkip(page.id + "|" + page.action.name());
                nextPageOrClose();
            }
        });

        final ImageView image = (ImageView) this.findViewById(R.id.main_image);

        // Empty text fields become INVISIBLE and keep their space, while a missing action-button
        // title removes the button with GONE.
        setTextView(title, page.title, View.INVISIBLE);
        setTextView(description, page.description, View.INVISIBLE);
        setTextView(instructions, page.instructions, View.INVISIBLE);
        setTextView(actionButton, page.actionButtonTitle, View.GONE);
        setTextView(skipButton, page.skipButtonTitle, View.INVISIBLE);
        actionButton.setOnClickListener(getOnClickAction(page));

        // The terms link appears only for a non-empty terms title, and it opens the page's
        // termsLink.
        if (page.termsTitle != null && !"".equals(page.termsTitle))
        {
            terms.setVisibility(View.VISIBLE);
            terms.setText(page.termsTitle);
            terms.setOnClickListener(new OnClickTerms(page.termsLink));
        } else
        {
            terms.setVisibility(View.GONE);
        }

        // Set up animators
        final ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(firstTextArea, View.TRANSLATION_X, 0, 0 - screenWidth);
        final ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(secondTextArea, View.TRANSLATION_X, screenWidth, 0);
        final ValueAnimator imageSlideDownAnimator = ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, 0, animateDownPx);
        imageSlideDownAnimator.setInterpolator(new AccelerateInterpolator());

        final ValueAnimator slideUp = ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, animateDownPx, 0);
        slideUp.setDuration(ANIMATION_DURATION / 2);
        slideUp.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet().setDuration(ANIMATION_DURATION);
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // The incoming panel is made visible only as the animation begins, so it is never
                // seen at its off-screen start.
                secondTextArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Once the panels have settled, the page image loads; a successful load starts the
                // rise again, and a failed load does nothing further here.
                Picasso.get().load(page.imageUrl).into(image, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        slideUp.start();
                    }

                    @Override
                    public void onError(Exception e)
                    {

                    }
                });

                // The retired panel gets its action button back before it is hidden, since
                // onCreate hid that button on the first panel; the swap below then makes this
                // panel the spare for the next loadPage.
                firstTextArea.findViewById(R.id.positive_action).setVisibility(View.VISIBLE);
                firstTextArea.setVisibility(View.GONE);
                View switchFirstAndSecondTextArea = firstTextArea;
                firstTextArea = secondTextArea;
                secondTextArea = switchFirstAndSecondTextArea;
                // The image rises back over 125 ms on a decelerating curve, and the page view is
                // logged in the same id|ACTION form.
                slideUp.start();
                AnalyticsManager.registerOnboardingPageView(page.id + "|" + page.action.name());
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        set.playTogether(slideInAnimator, slideOutAnimator, imageSlideDownAnimator);
        set.start();
    }

    /**
     * Applies the text on the UI thread. Null and empty strings are treated alike: the view takes
     * the given hidden state and is disabled so it ignores clicks.
     */
    private void setTextView(final TextView textView, final String value, final int visiblityBehavior)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (value == null || "".equals(value))
                {
                    textView.setVisibility(visiblityBehavior);
                    textView.setEnabled(false);
                } else
                {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(value);
                    textView.setEnabled(true);
                }
            }
        });
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, OnboardingActivity.class);
    }

    private void nextPageOrClose()
    {
        // The current page is recorded as viewed before moving on, for skips and opt-ins alike.
        OnboardingPage page = mOnboardingConfig.getPage(currentPageIndex);
        mOnboardingConfig.viewedPage(this, page.id);
        int nextPageIndex = currentPageIndex + 1;
        // With 3 pages, leaving index 2 gives 3, which is not below the count, so the activity
        // finishes with RESULT_OK and a fade; otherwise the next index is stored and loaded.
        if (nextPageIndex >= mOnboardingConfig.getNumberOfPages())
        {
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else
        {
            currentPageIndex = nextPageIndex;
            loadPage(currentPageIndex);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back sends the whole task to the background instead of closing onboarding, so the user
        // cannot leave it with Back.
        moveTaskToBack(true);
    }

    private class OnClickTerms implements View.OnClickListener
    {
        private String url;

        private OnClickTerms(String url)
        {
            this.url = url;
        }

        @Override
        public void onClick(View v)
        {
            showTerms(url);
        }
    }

    private void showTerms(String url)
    {
        String terms_intent_url = null;
        try
        {
            // The link and its "?title=TERMS OF SERVICE" suffix are percent-encoded together as
            // the value of a single url parameter, so the spaces become '+'.
            terms_intent_url = "yc://feature/WEBSITE/?url=" + URLEncoder.encode(url + "?title=TERMS OF SERVICE", "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "UTF-8 is not a valid character encoding");
        }
        // If encoding failed, the URL stays null and nothing opens.
        if(terms_intent_url != null)
        {
            urlResolver.intentForUrl(terms_intent_url, this, URLResolver.LaunchType.PUSH_TOP);
        }
    }

    private View.OnClickListener getOnClickAction(final OnboardingPage page)
    {
        // The config's factory is asked first, and a null result falls back to a new
        // DefaultOnboardingPageActionFactory.
        OnboardingPageAction action = mOnboardingConfig.getPageActionFactory()
                .create(page, this);

        if (action == null)
        {
            OnboardingPageActionFactory factory = new DefaultOnboardingPageActionFactory();
            action = factory.create(page, this);
        }

        // The action is created once per page load and reused for every click on that button.
        final OnboardingPageAction finalAction = action;

        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finalAction.call(new Action0()
                {
                    @Override
                    public void call()
                    {

                        // A pending location permission request leaves the page in place; the
                        // advance then comes from onRequestPermissionsResult.
                        if (finalAction instanceof LocationPermissionRequestor && ((LocationPermissionRequestor) finalAction).locationPermissionRequested())
                        {
                            return;
                        }
                        // Posted to the UI thread so that the advance works on whatever thread the
                        // action runs the callback from, such as the push registration listener.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AnalyticsManager.registerOnboardingOptIn(page.id + "|" + page.action.name());
                                nextPageOrClose();
                            }
                        });
                    }
                });
            }
        };
    }
}
