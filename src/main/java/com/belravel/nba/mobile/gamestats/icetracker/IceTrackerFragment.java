/*
 * Shows a hockey shot tracker for one game: a rink image with one icon per tracked event, team and
 * period toggle buttons, and a line of shot totals. The base loading fragment gets the loading
 * path and the game id from the arguments, then hands the parsed IcetrackerData to
 * onDataAvailable. That method labels the team buttons, sizes the rink overlay, syncs the button
 * states and draws the icons. Each toggle click updates the button selection, rebuilds the team
 * and period sets from the buttons, and reruns restrictIcons, which hides icons outside the filter
 * and recomputes the totals.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class IceTrackerFragment extends RxLoadingFragment<IcetrackerData> implements View.OnClickListener {

    
    /**
     * Cached from the "GAME_ID" argument by the loading-id callable or by getAnalyticsMinorString,
     * whichever runs first.
     */
    private String gameId;
    protected IcetrackerData dataIcetracker;
    
    // views
    private View rootView;
    private AbsoluteIconView rink;
    /**
     * Maps each event of the current data to its rink icon, so restrictIcons can flip visibility
     * without re-adding icons. It is null until populateIcons runs.
     */
    private Map<IceTrackerEvent, AbsoluteIconView.Icon> icons;
    
    // Button Views
    private View buttonAway, buttonHome, buttonOT, buttonFirst, buttonSecond, buttonThird, buttonShots, buttonHits, buttonPenalties;
    // button text helpers
    private TextView buttonAwayText, buttonHomeText, buttonOTText, buttonFirstText, buttonSecondText, buttonThirdText, buttonShotsText, buttonHitsText, buttonPenaltiesText;
    
    // app state
    private boolean homeSelected = true;
    /**
     * Filter state read by restrictIcons. The type stays SHOT, and the SHOT filter also admits
     * GOAL events.
     */
    private Set<IceTrackerEvent.Team> selectedTeams;
    private Set<IceTrackerEvent.Period> selectedPeriods;
    private IceTrackerEvent.Type selectedType;

	/**
	 * The game id is stored under "GAME_ID", the key that both the loading-id callable and
	 * getAnalyticsMinorString read back.
	 */
	public static Fragment newInstance(String gameId) {
		Bundle b = new Bundle();
		b.putSerializable("GAME_ID", gameId);
		Fragment f = new IceTrackerFragment();
		f.setArguments(b);
		return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The default filter is shots by the CLIENT team in all four periods, reset each time the
        // view is created.
        this.selectedType = IceTrackerEvent.Type.SHOT;
        this.selectedTeams = new HashSet<IceTrackerEvent.Team>();
        this.selectedTeams.add(IceTrackerEvent.Team.CLIENT);
        this.selectedPeriods = new HashSet<IceTrackerEvent.Period>();
        this.selectedPeriods.add(IceTrackerEvent.Period.ONE);
        this.selectedPeriods.add(IceTrackerEvent.Period.TWO);
        this.selectedPeriods.add(IceTrackerEvent.Period.THREE);
        this.selectedPeriods.add(IceTrackerEvent.Period.OT);

        rootView = inflater.inflate(R.layout.icetracker_activity, container, false);
        // The view stays hidden until onDataAvailable has labelled the buttons and drawn the
        // icons.
        rootView.setVisibility(View.INVISIBLE);

        // unwrap buttons and text regions
        buttonAway = rootView.findViewById(R.id.icetracker_button_home);
        buttonAwayText = (TextView) buttonAway.findViewById(R.id.button_page_seg2_r_text);
        buttonAway.setOnClickListener(this);

        buttonHome = rootView.findViewById(R.id.icetracker_button_away);
        buttonHomeText = (TextView) buttonHome.findViewById(R.id.button_page_seg2_l_text);
        buttonHome.setOnClickListener(this);

        buttonFirst = rootView.findViewById(R.id.icetracker_button_first);
        buttonFirstText = (TextView) buttonFirst.findViewById(R.id.button_page_seg4_l_text);
        buttonFirstText.setText("1");
        buttonFirst.setOnClickListener(this);

        buttonSecond = rootView.findViewById(R.id.icetracker_button_second);
        buttonSecondText = (TextView) buttonSecond.findViewById(R.id.button_page_seg4_c_text);
        buttonSecondText.setText("2");
        buttonSecond.setOnClickListener(this);

        buttonThird = rootView.findViewById(R.id.icetracker_button_third);
        buttonThirdText = (TextView) buttonThird.findViewById(R.id.button_page_seg4_c_text);
        buttonThirdText.setText("3");
        buttonThird.setOnClickListener(this);

        buttonOT = rootView.findViewById(R.id.icetracker_button_ot);
        buttonOTText = (TextView) buttonOT.findViewById(R.id.button_page_seg4_r_text);
        buttonOTText.setText("OT");
        buttonOT.setOnClickListener(this);

        rink = (AbsoluteIconView) rootView.findViewById(R.id.icetracker_rink);

        return rootView;
    }

	@Override
	protected void onDataAvailable(IcetrackerData data) {
		this.dataIcetracker = data;
		// When data is null the view stays invisible and nothing is populated.
		if (dataIcetracker == null) {
			return;
		}

		// The upper-cased mascot is preferred, with the team name as the fallback.
		if (dataIcetracker.otherTeam.mascot != null) {
			buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
		} else {
			buttonAwayText.setText(dataIcetracker.otherTeam.name);
		}

		if (dataIcetracker.clientTeam.mascot != null) {
			buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
		} else {
			buttonHomeText.setText(dataIcetracker.clientTeam.name);
		}

		// Posted so it runs after layout, when the court image has its measured size. The rink
		// overlay then gets exactly that width and height.
		rink.post(new Runnable() {

			@Override
			public void run() {
				// Resize court container
				ImageView imageView = (ImageView) rootView.findViewById(R.id.st_shot_court_image);
				int imageWidth = imageView.getMeasuredWidth();
				int imageHeight = imageView.getMeasuredHeight();
				rink.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
			}
		});

		// populateState must run before populateIcons, because restrictIcons reads
		// buttonHome.isSelected() to choose which team's totals to sum.
		populateState();
        populateIcons();

		rootView.setVisibility(View.VISIBLE);
	}
	
	private void populateState() {
		buttonAway.setSelected(!homeSelected);
		buttonHome.setSelected(homeSelected);
		
		buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
		buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
		buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));
		// Without overtime, the OT button is disabled and unselected. selectedPeriods still holds
		// OT from onCreateView until a click makes updateSelections rebuild it from the buttons.
		if (dataIcetracker.hasOT) {
			buttonOT.setEnabled(true);
			buttonOTText.setEnabled(true);
			buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
		} else {
			buttonOT.setEnabled(false);
			buttonOTText.setEnabled(false);
			buttonOT.setSelected(false);
		}
	}
	
	private void populateIcons() {

        // Old icons are cleared and the map rebuilt, so a second data delivery does not stack
        // duplicate icons.
        rink.clearIcons();

        this.icons = new HashMap<IceTrackerEvent, AbsoluteIconView.Icon>();

        int shotIcon = R.drawable.tracker_shot_mob;
        int goalIcon = R.drawable.tracker_goal_mob;

        for (IceTrackerEvent event : dataIcetracker.events) {
            // GOAL events get the goal drawable; every other type gets the shot drawable.
            int iconid = event.type == IceTrackerEvent.Type.GOAL ? goalIcon : shotIcon;
            AbsoluteIconView.Icon icon = rink.addIcon(iconid, event.y, 2*event.x);
           icons.put(event,icon);
        }
        restrictIcons();
	}

    /**
     * An icon stays visible only if its team and its period are both selected and its type passes
     * the type test. If icons is null, populateIcons has not run yet and there is nothing to
     * filter.
     */
    private void restrictIcons() {
        if (this.icons == null) {
            return;
        }
        for (Map.Entry<IceTrackerEvent, AbsoluteIconView.Icon> entry : icons.entrySet()) {
            AbsoluteIconView.Icon icon = entry.getValue();
            boolean isVisible = true;
            isVisible = isVisible && selectedTeams.contains(entry.getKey().team);
            isVisible = isVisible && selectedPeriods.contains(entry.getKey().period);
            // With the filter at SHOT, both SHOT and GOAL events pass; any other filter type
            // passes only events of exactly that type.
            isVisible = isVisible && (this.selectedType == entry.getKey().type || (this.selectedType == IceTrackerEvent.Type.SHOT && entry.getKey().type == IceTrackerEvent.Type.GOAL));
            icon.visible = isVisible;
        }

        // Totals come from the per-period fields of the data, not from the icons. They follow the
        // team and period selection but ignore the type filter. The H fields are used when
        // buttonHome is selected, the A fields otherwise.
        int shots = 0;
        float totalDistance = 0;
        if (buttonHome.isSelected()) {
            if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)) {
                shots += dataIcetracker.shots1H;
                totalDistance += dataIcetracker.shotDist1H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)) {
                shots += dataIcetracker.shots2H;
                totalDistance += dataIcetracker.shotDist2H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)) {
                shots += dataIcetracker.shots3H;
                totalDistance += dataIcetracker.shotDist3H;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.OT)) {
                shots += dataIcetracker.shotsOH;
                totalDistance += dataIcetracker.shotDistOH;
            }
        }
        else {
            if (selectedPeriods.contains(IceTrackerEvent.Period.ONE)) {
                shots += dataIcetracker.shots1A;
                totalDistance += dataIcetracker.shotDist1A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.TWO)) {
                shots += dataIcetracker.shots2A;
                totalDistance += dataIcetracker.shotDist2A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.THREE)) {
                shots += dataIcetracker.shots3A;
                totalDistance += dataIcetracker.shotDist3A;
            }
            if (selectedPeriods.contains(IceTrackerEvent.Period.OT)) {
                shots += dataIcetracker.shotsOA;
                totalDistance += dataIcetracker.shotDistOA;
            }
        }
        String text = "";
        // Worked example: 10 shots with a total distance of 300 give an average of 30.0, shown as
        // "10 SHOTS - AVG DISTANCE 30.0 ft". In metric, 30 × 0.3048 = 9.144, shown as "9.1
        // meters". Zero shots leave the text empty, which also avoids dividing by zero. A
        // non-positive average drops the distance part.
        if (shots > 0) {
            text = shots + " SHOTS";
            float avgDistance = totalDistance / shots;
            if (Config.USE_METRIC) {
                avgDistance = (float) (avgDistance * 0.3048f);
            }
            if (avgDistance > 0.0f) {
                text += " - AVG DISTANCE " + String.format("%.01f", avgDistance);
                if (Config.USE_METRIC) {
                    text += " meters";
                } else {
                    text += " ft";
                }
            }
        }
        TextView shotView = (TextView) rootView.findViewById(R.id.icetracker_shot_stats);
        shotView.setText(text);

        // Requests a redraw so the updated visible flags take effect.
        rink.postInvalidate();
    }

	@Override
	public void onClick(View v) {
		// Views other than the six toggle buttons are ignored.
		if (isRestrictButton(v)) {
			toggleButtonClicked(v);
		}
	}

	private boolean isRestrictButton(View v) {
		return (v.equals(buttonAway) || v.equals(buttonHome) || v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT));
	}

	private void toggleButtonClicked(View v) {
		// A home click acts only when home is not already selected. An away click always reselects
		// away. Either way exactly one team button ends up selected. Period buttons flip their own
		// state.
		if(v.equals(buttonHome) && !buttonHome.isSelected()) {
			homeSelected = true;
			buttonHome.setSelected(true);
			buttonAway.setSelected(false);
		}else if(v.equals(buttonAway)){
			homeSelected = false;
			buttonHome.setSelected(false);
			buttonAway.setSelected(true);
		}else if(v.equals(buttonFirst)||v.equals(buttonSecond)||v.equals(buttonThird)||v.equals(buttonOT)){
			v.setSelected(!v.isSelected());
		}
		updateSelections();
	}
	
	
	/*
	Update state
	*/
	private void updateSelections() {
		// The sets are rebuilt from the button states, not edited, so they always match what the
		// buttons show. Deselecting every period empties selectedPeriods, which hides all icons
		// and blanks the totals.
		selectedTeams = new HashSet<IceTrackerEvent.Team>();
		if (buttonAway.isSelected()) {
			selectedTeams.add(IceTrackerEvent.Team.OTHER);
		}
		if (buttonHome.isSelected()) {
			selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		}
		
		selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		if (buttonFirst.isSelected()) {
			selectedPeriods.add(IceTrackerEvent.Period.ONE);
		}
		if (buttonSecond.isSelected()) {
			selectedPeriods.add(IceTrackerEvent.Period.TWO);
		}
		if (buttonThird.isSelected()) {
			selectedPeriods.add(IceTrackerEvent.Period.THREE);
		}
		if (buttonOT.isSelected()) {
			selectedPeriods.add(IceTrackerEvent.Period.OT);
		}	
		restrictIcons();
	}

	@Override
	protected Class<IcetrackerData> getClazz() {
		return IcetrackerData.class;
	}

	@Override
	protected Observable<String> getLoadingPathObservable() {
		// fromCallable defers getString until subscription.
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return getString(R.string.LOADING_PATH_GAMETRACKER_ICETRACKER);
			}
		});
	}

	@Override
	protected Observable<String> getLoadingIdObservable() {
		return Observable.fromCallable(new Callable<String>() {

			@Override
			public String call() throws Exception {
				// Reading the arguments inside the callable delays the lookup until subscription
				// and caches gameId for the analytics getter.
				Bundle b = getArguments();
				gameId = b.getString("GAME_ID");
				return gameId;
			}
		});
	}

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_ice;
    }

    @Override
    public String getAnalyticsMinorString() {
		// Falls back to the arguments when the loading callable has not run yet. It returns null
		// when there are no arguments.
		if (TextUtils.isEmpty(gameId)) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				gameId = bundle.getString("GAME_ID");
			}
		}
		return gameId;
    }

}
