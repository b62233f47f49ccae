package com.belravel.common.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A fragment populated with mode buttons so the user can select the current mode
 */
@Deprecated
public class ModeSwitcherFragment extends Fragment implements View.OnClickListener, Action1<ModeUpdateRxEvent> {

    private static final String TAG = "ModeSwitcherFragment";
    public static int RESOURCE_LAYOUT_ID_MODE_SWITCHER_LAYOUT = 0;
    public static int RESOURCE_LAYOUT_ID_MODE_SWITCHER_INSIDE_CONTAINER_LAYOUT = 0;
    public static int RESOURCE_LAYOUT_ID_MODE_SWITCHER_ITEM_LAYOUT = 0;

    private boolean contentsLoaded;
    private Subscription modeUpdateSubscription;

    public static ModeSwitcherFragment newInstance() {
        return new ModeSwitcherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts hidden so a ViewPager host treats it as not visible until told otherwise.
        setUserVisibleHint(false);
        // Registered once per instance and unregistered in onDestroy; call may arrive after the
        // view is gone, where getView returns null and generateViews returns early.
        modeUpdateSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ModeUpdateRxEvent.class, this);
    }

    @Override
    public void onDestroy() {
        modeUpdateSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the view that contains the container
        // into which we will (possibly) add mode images
        View view = inflater.inflate(RESOURCE_LAYOUT_ID_MODE_SWITCHER_LAYOUT, container, false);
        // Reset on every new view, because the buttons belong to the previous view and must be
        // rebuilt into this one.
        contentsLoaded = false;
        generateViews(view);
        return view;
    }

    /**
     * Synchronized with contentsLoaded so a bus event and view creation cannot both fill the
     * container.
     */
    private synchronized void generateViews(View view) {
        if (view == null || getActivity() == null || !(getActivity() instanceof YinzMenuActivity))
            return;
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();

        ViewGroup container = (ViewGroup) view.findViewById(RESOURCE_LAYOUT_ID_MODE_SWITCHER_INSIDE_CONTAINER_LAYOUT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // If the fragment is currently added to its activity,
        // the container object is actually defined
        // and the contents are not already laid out, now is the
        // time to create them
        if (isAdded() && container != null && !contentsLoaded) {
            // empty all other children out of the container
            container.removeAllViews();

            // add a new child to the container for every available mode
            for (Mode mode : ModeManager.getModes()) {
                // Set inside the loop, so an empty mode list leaves contentsLoaded false and a
                // later mode update event retries the build.
                contentsLoaded = true;
                ImageView modeButton = (ImageView) inflater.inflate(RESOURCE_LAYOUT_ID_MODE_SWITCHER_ITEM_LAYOUT,
                        container, false);
                Picasso.get().load(mode.getTitlebarLogoUrl()).into(modeButton);

                // Give each button a unique ID
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // generateViewId gives IDs that do not clash with resource IDs; the fallback
                    // hash can collide with other view IDs.
                    modeButton.setId(View.generateViewId());
                } else {
                    // Since we can't generate IDs in < 17, we'll use the modes hashcode as the basis
                    // for the ID.
                    modeButton.setId(mode.getId().hashCode());
                }

                // Stick the mode on the tag for future reference
                modeButton.setTag(mode);

                // Make sure we get clicks
                modeButton.setOnClickListener(this);
                container.addView(modeButton);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // We have the mode on the tag from earlier
        if (v.getTag() != null) {
            ModeManager.setCurrentMode((Mode) v.getTag(), false);
        }
    }

    @Override
    public void call(ModeUpdateRxEvent event) {
        Log.d(TAG, "rxCall received");
        // Once the buttons are built, later mode updates are ignored; the list is only rebuilt
        // when a new view is created.
        if (!contentsLoaded) {
            generateViews(getView());
        }
    }

}
