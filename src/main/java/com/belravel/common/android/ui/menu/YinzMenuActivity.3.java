package com.belravel.common.android.ui.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.radio.PulseRadioButtonListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import java.util.ArrayList;

// Titlebar setup, the radio button in the titlebar and dynamic titlebar styling.
public abstract class YinzMenuActivity extends YinzActivity
        implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener {

  public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;
  /**
   * Set this to true to enable the pulsing ring animation in the radio titlebar icon when clicked
   */
  public static boolean RADIO_ANIM_PULSE = false;

  /**
   * Drawable resource of the mode switcher arrow
   */
  public static int RESOURCE_ID_ARROW_DOWN = 0;

  // Set as true to enable multiple team themes, switched based on the URL_ID config parameter
  public static boolean MULTIPLE_THEMES = false;

  public static boolean has_titlebar_radio;
  public static int RESOURCE_ID_TITLEBAR_BACKROUND_ROOT = 0;
  public static int RESOURCE_ID_TITLEBAR_DEFAULT_LOGO = 0;
  public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL = 0;
  public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON = 0;

  public static int RESOURCE_ID_TITLEBAR_AVATAR_ICON = 0;

  public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = 0;
  public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = 0;
  public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = 0;
  public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = 0;
  public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = 0;
  public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = 0;
  private static Stream currentRadioStream = null;
  private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

  protected Resources resources;

  /**
   * The titlebar
   */
  public YinzToolbar titlebar;

  /**
   *  if non-zero, use this as the titlebar color
   */
  public int titlebarColor;

  protected String mTitle = "";

  public boolean showAvatarIconInTitleBar = false;

  private boolean lowLevelFeature;

  /**
   * Radio titlebar button
   */
  protected View radioTitlebarButton;
  protected ImageView radioLogoView;
  /**
   * Radio titlebar button's animation ImageView
   */
  private ImageView radioTitlebarBuffer;
  /**
   * Radio titlebar button's play ImageView
   */
  private ImageView radioTitlebarPlay;
  /**
   * Radio titlebar button's stop ImageView
   */
  private ImageView radioTitlebarStop;
  /**
   * Radio titlebar button listener
   */
  private RadioButtonListener radioTitlebarListener;
  /**
   * Radio titlebar button's label textview
   */
  private TextView radioTitlebarLabel;

  private int backgroundColor;
  private int tintColor;
  private DynamicTitleBarData dynamicTitleBarData;

  /**
   * Mode switcher UI
   */
  private ImageView titlebarImageView;
  private ImageView arrow;


  protected void populateTitlebar() {

    if (MULTIPLE_THEMES) {
      DLog.v("Retrieving titlebar resource: CURRENT_URL_ID" + BaseConfig.CURRENT_URL_ID + " getCurrentResourceId(): " + BaseConfig.getCurrentResourceId());
      // The resource name is the configured root name plus the current resource id, so each team
      // theme needs a drawable named that way. If no drawable matches, the id is most likely zero.
      String key = resources.getString(RESOURCE_ID_TITLEBAR_BACKROUND_ROOT) + BaseConfig.getCurrentResourceId();
      DLog.v("Setting titlebar resource: " + key);
      int backgroundImageId = ResourceCache.retrieveDrawableResourceId(this, key);
      titlebar.setBackgroundResource(backgroundImageId);
    }

    if (has_titlebar_radio) {
      DLog.v("Found has titlebar radio");
      if (childScreenTitlebarRadioEnabled()) {
        DLog.v("Found child titlebar radio enabled");
        // A fresh button is inflated on every call, so the fields below always point at the views
        // now in the titlebar, not at views from an earlier call.
        radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
        radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
        radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
        radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
        radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);

        radioTitlebarButton.setOnClickListener(this);
        // The button starts hidden; updateRadioButtonStates below decides whether it is shown, so
        // a screen with no stream never flashes it.
        radioTitlebarButton.setVisibility(View.GONE);
        titlebar.setAdditionalRightView(this, radioTitlebarButton, true);

        if (radioTitlebarListener == null) {
          if (RADIO_ANIM_PULSE) {
            radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          } else {
            radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          }
          // Only a listener that is newly made is added here, which keeps the list free of
          // duplicates across repeated populateTitlebar calls.
          radioButtonListeners.add(radioTitlebarListener);
        } else {
          // Reusing the existing listener keeps it to one entry in radioButtonListeners, so
          // rebuilding the titlebar never registers a second listener for the same button; it is
          // rebound to the newly inflated views instead.
          radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
        }
        // Both ids must be non-zero, because zero means the app never configured a branding logo;
        // with either unset the logo view keeps its layout default.
        if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL !=0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
          radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);
          String radioBrandingLogoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);
          Picasso.get().load(radioBrandingLogoUrl).into(radioLogoView);
          radioLogoView.setVisibility(View.VISIBLE);
        }
        // Ensure that the radio button is in valid state upon launching
        // a new screen using titlebar from YinzMenuActivity.
        updateRadioButtonStates();
      }
    }

    // This dereferences the action bar before the null check below, so the activity must already
    // have a support action bar when this runs.
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    if (getSupportActionBar() != null) {
      if (titlebarColor != 0) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(titlebarColor));
      }
    }

    // The primary color must be a string Color.parseColor accepts, such as "#RRGGBB"; any other
    // value throws IllegalArgumentException and the titlebar is not built.
    changeStatusBarColor(Color.parseColor(BaseConfig.getPrimaryColor()));

    Log.w("Mode", "Tint color: change titlebar color: primary: " + BaseConfig.getPrimaryColor() + " alternate:" + BaseConfig.getAlternateColor());

    // The primary color set here overrides any titlebarColor applied to the action bar above,
    // because it is painted directly on the toolbar view.
    if (titlebar != null)
      titlebar.setBackgroundColor(Color.parseColor(BaseConfig.getPrimaryColor()));

    // The sponsor button is added only when an icon resource is configured and the subclass opts
    // in through showTitlebarSponsorIcon.
    if (RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0 && showTitlebarSponsorIcon()) {
      titlebar.setAdditionalRightUntintedIconButton(this, RESOURCE_ID_TITLEBAR_SPONSOR_ICON, new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          String sponsorURL = getResources().getString(RESOURCE_ID_TITLEBAR_SPONSOR_URL);
          // An empty sponsor URL string leaves the tap doing nothing, so the icon can be shown
          // without a link.
          if (!sponsorURL.isEmpty()) {

            // DO_NOT_LAUNCH makes the resolver return the intent, which is then started here.
            Intent i = BaseApplication.urlResolver.intentForUrl(sponsorURL, YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            YinzMenuActivity.this.startActivity(i);

          }

        }
      }, 1);
    }

    // Add mode switcher view
    if (hasModeSwitcher()) {
      // The logo and the arrow share these center-horizontal params, so they sit together in the
      // middle of the toolbar.
      Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

      titlebarImageView = new ImageView(this);
      // STATUS_BAR_COLOR is kept in step with the primary color whenever the mode switcher is
      // present.
      STATUS_BAR_COLOR = Color.parseColor(BaseConfig.getPrimaryColor());
      // With no logo URL for the current mode, the image view is still added empty and keeps its
      // content description.
      if (!TextUtils.isEmpty(ModeManager.getCurrentMode().getTitlebarLogoUrl())) {
        Picasso.get().load(ModeManager.getCurrentMode().getTitlebarLogoUrl()).into(titlebarImageView);
      }
      titlebarImageView.setContentDescription(getString(com.belravel.common.android.R.string.accessibility_app_mode_button));

      titlebar.addView(titlebarImageView, layoutParams);

      arrow = new ImageView(this);

      Drawable drawable =
              ContextCompat.getDrawable(
              this, RESOURCE_ID_ARROW_DOWN);

      arrow.setImageDrawable(drawable);
      // mutate() gives this arrow its own drawable state, so the tint does not spread to other
      // users of the same resource. RESOURCE_ID_ARROW_DOWN must be a real drawable, or the
      // drawable is null here.
      DrawableCompat.setTint(drawable.mutate(), Color.parseColor(BaseConfig.getArrowColor()));
      titlebar.addView(arrow, layoutParams);
    }

    if(showAvatarIconInTitleBar){
      // The avatar opens the settings feature through the URL resolver rather than starting an
      // activity by name.
      IconButton iconButton = titlebar.setAdditionalRightIconButton(this, (RESOURCE_ID_TITLEBAR_AVATAR_ICON),
              new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                  Intent i = BaseApplication.urlResolver.intentForUrl("yc://feature/SETTINGS", YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                  YinzMenuActivity.this.startActivity(i);

                }
              }, 1);
      iconButton.setColorFilter(Color.WHITE);

      // The avatar is fixed at 30dp square with 10dp on each side, giving it 50dp of horizontal
      // space in all.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
              UiUtils.dpToPixels(30),
              UiUtils.dpToPixels(30));

      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      layoutParams.rightMargin = UiUtils.dpToPixels(10);
      layoutParams.leftMargin = UiUtils.dpToPixels(10);

      iconButton.setLayoutParams(layoutParams);
    }
  }

  /**
   * This builds the same radio button as populateTitlebar but returns it so
   * DynamicTitlebarInflater can place it. It returns null when the app has no titlebar radio. It
   * returns the old button, or null, when the child screen turns the radio off.
   */
  public View setUpRadioButtonInDynamicTitleBar() {
    if (has_titlebar_radio) {
      DLog.v("Found has titlebar radio");
      if (childScreenTitlebarRadioEnabled()) {
        Log.d("DynamicTitlebar", "Found child titlebar radio enabled");
        radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
        radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
        radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
        radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
        radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);

        radioTitlebarButton.setOnClickListener(this);
        radioTitlebarButton.setVisibility(View.GONE);
        if (radioTitlebarListener == null) {
          if (RADIO_ANIM_PULSE) {
            radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          } else {
            radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          }
          radioButtonListeners.add(radioTitlebarListener);
        } else {
          radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
        }
        if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL !=0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
          radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);
          String radioBrandingLogoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);
          // The logo comes from ThumbnailCache here instead of Picasso. A cached bitmap is shown
          // at once; otherwise it is fetched through mainHandler.
          if (ThumbnailCache.containsImageForUrl(radioBrandingLogoUrl)) {
            radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(radioBrandingLogoUrl));
            radioLogoView.setVisibility(View.VISIBLE);
          } else {
            ThumbnailCache.retreiveImage(mainHandler, radioBrandingLogoUrl, new ImageCache.ImageCacheListener() {
              @Override
              public void onImageRetreived(String url, Bitmap bmp, Object tag) {
                // A failed fetch gives a null bitmap and leaves the logo hidden.
                if (bmp != null) {
                  radioLogoView.setImageBitmap(bmp);
                  radioLogoView.setVisibility(View.VISIBLE);
                }
              }
            }, null);
          }
        }
        // Ensure that the radio button is in valid state upon launching
        // a new screen using titlebar from YinzMenuActivity.
        updateRadioButtonStates();
      }
      return radioTitlebarButton;
    } else {
      return null;
    }
  }

  protected boolean lowLevelFeature(){
    return lowLevelFeature;
  }

  public void showTitlebar(){
    titlebar.setVisibility(View.VISIBLE);
  }

  public void hideTitlebar(){
    titlebar.setVisibility(View.GONE);
  }

  /**
   * Use backgroundColor and tintColor to style the titlebar, only useful for screens that use dynamic titlebar
   */
  public void applyTitlebarStyling(int backgroundColor, int tintColor, DynamicTitleBarData data) {
    this.backgroundColor = backgroundColor;
    this.tintColor = tintColor;
    this.dynamicTitleBarData = data;

    DLog.v("Mode", "Custom titlebar styling");

    // The colors are applied on every call, even when data is null or has no changes, so a plain
    // recolor needs no rebuild.
    titlebar.setBackgroundColor(backgroundColor);
    titlebar.setTitleTextColor(tintColor);

    // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their status
    // bar color.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(backgroundColor);
    }

    // The toolbar is cleared and rebuilt only when the data reports changes. Clearing drops
    // anything populateTitlebar added, such as the sponsor, mode switcher and avatar views.
    if (data != null && data.hasChanges()){
      titlebar.removeAllViews();
      // setUpRadioButtonInDynamicTitleBar runs as an argument, before the inflater builds the
      // titlebar, so a new radio button exists by the time it is placed.
      View view = new DynamicTitlebarInflater(this, dynamicTitleBarData).constructTitlebar(titlebar, mTitle,
              tintColor, backgroundColor, RESOURCE_ID_TITLEBAR_DEFAULT_LOGO, setUpRadioButtonInDynamicTitleBar(), hasRadioStream());
      if (view != null) {
        titlebar.addView(view);
      }
    }
  }

}
