/*
 * Fills a container with one image per mode from ModeManager, and a tap on an image makes that
 * mode current. Modes can change while the fragment exists, so it subscribes to the mode-update
 * bus in onCreate and unsubscribes in onDestroy. Each update event retries generateViews.
 * contentsLoaded is reset for every new view and set only once at least one mode item is added, so
 * the container is filled once per view. An empty mode list leaves it open for a later event.
 */
package com.belravel.nba.mobile.mode;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.bobcats.R;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DropDownModeSwitcherFragment extends YinzSupportFragment implements View.OnClickListener, Action1<ModeUpdateRxEvent> {

    private static final String TAG = "DropDownModeSwitcherFragment";
	
	/**
	 * True once the current view's container holds mode items. Both onCreateView and call()
	 * consult it.
	 */
	private boolean contentsLoaded;
	private Subscription modeUpdateSubscription;

    public static DropDownModeSwitcherFragment newInstance()
    {
        return new DropDownModeSwitcherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the fragment with its user-visible hint off.
        setUserVisibleHint(false);
        // Mode updates may arrive after the view exists; call() then fills the container if it is
        // still empty. Unregistered in onDestroy.
        modeUpdateSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ModeUpdateRxEvent.class, this);
    }

    @Override
    public void onDestroy() {
        // Ends the bus subscription made in onCreate, so call() is no longer invoked for this
        // fragment.
        modeUpdateSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.dropdown_mode_switcher_fragment, container, false);

        // A newly inflated view has an empty container, so filling must be allowed again.
        contentsLoaded = false;
		generateViews(contentView);
		return contentView;
	}

	/**
	 * Since modes can change dynamically whilst the view is created, this method is also called on a mode update
	 * event to fill the mode container if it has not been filled yet
	 */
	private synchronized void generateViews(View content) {
		// Reachable from onCreateView and from call(). Returns without change when the view is
		// null, e.g. an event before onCreateView, or when the host is not a YinzMenuActivity.
		if(content != null && getActivity () != null && getActivity() instanceof YinzMenuActivity) {

			ViewGroup container = (ViewGroup) content.findViewById(R.id.mode_container_frame);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			if(isAdded() && container != null && !contentsLoaded) {
				
				// Cleared first so a retry never appends a second set of items.
				container.removeAllViews();
				List<Mode> modes = ModeManager.getModes();

				for(Mode mode : modes)
				{
                    Log.d(TAG, "mode switcher views generated, mode titlebar url: " + mode.getTitlebarLogoUrl());
					// Set inside the loop so the flag becomes true only if at least one mode
					// exists.
					contentsLoaded = true;
					ImageView modeItem = (ImageView) inflater.inflate(R.layout.mode_item, container, false);
					// With no logo URL, the item is added without an image.
					if(!TextUtils.isEmpty(mode.getTitlebarLogoUrl())) {
						Picasso.get().load(mode.getTitlebarLogoUrl()).into(modeItem);
					}
					// View.generateViewId exists from API 17. Older devices use the hash of the
					// mode id instead.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						modeItem.setId(View.generateViewId());
					}
					else {
						modeItem.setId(mode.getId().hashCode());
					}
					// The tag carries the Mode that onClick reads back.
					modeItem.setTag(mode);
					modeItem.setOnClickListener(this);
					container.addView(modeItem);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only views with a tag, meaning the mode items, react to clicks.
		if(v.getTag() != null) {
			Mode mode = (Mode) v.getTag();
			ModeManager.setCurrentMode(mode, false);
			// When the hosting context is not the listener registered on ModeManager, it is
			// notified directly by casting it to OnModeSwitchListener.
			if(ModeManager.onModeSwitchListener != getContext()) {
				((ModeManager.OnModeSwitchListener) getContext()).onModeSwitched(mode, null);
			}
		}
	}

    @Override
    public void call(ModeUpdateRxEvent modeUpdateRxEvent) {
        Log.d(TAG, "rxCall received");
        // Fills the container only if it is still empty. getView() may be null here, which
        // generateViews ignores.
        if(!contentsLoaded) {
            generateViews(getView());
        }
    }


}
