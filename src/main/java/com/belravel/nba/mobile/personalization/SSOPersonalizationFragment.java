/*
 * Shows one personalization slide as a three-column grid of selectable items, pre-marking the ones
 * already saved in the user's profile, and writes the new choice back when Continue is pressed.
 * The slide comes in through the arguments set by newInstance and is read in onCreate.
 * onCreateView then fetches the slide's profile segment on an io thread and builds the adapter on
 * the main thread when the data arrives. The host listeners come from the attaching context and
 * then from the parent fragment. Skip, Back and a successful upload all hand control back to that
 * host.
 */
package com.belravel.nba.mobile.personalization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.Item;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener;
import com.belravel.nba.mobile.onboarding.EmbeddedFragmentColorChangeListener;
import com.belravel.nba.mobile.personalization.adapter.SSOPersonalizationRecyclerViewAdapter;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationSelectionBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SSOPersonalizationFragment extends YinzSupportFragment {

    //Layout Related
    LayoutSsoPersonalizationSelectionBinding binding;
    //Constants
    private static final String ARG_SLIDE = "sso personalization fragment slide";
    //Local Data Holders
    private EmbeddableFragmentListener embeddableFragmentListener;
    private Slide slide;
    private EmbeddedFragmentColorChangeListener embeddedFragmentColorChangeListener;
    private SSOPersonalizationRecyclerViewAdapter recyclerViewAdapter;
    private Context context;

    /**
     * Stores the slide as a parcelable under ARG_SLIDE for onCreate to read back. A fragment built
     * with the plain constructor has a null slide, so no grid and no adapter are set up.
     */
    public static SSOPersonalizationFragment newInstance(Slide slide) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_SLIDE, slide);
        SSOPersonalizationFragment fragment = new SSOPersonalizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof EmbeddedFragmentColorChangeListener){
            embeddedFragmentColorChangeListener = (EmbeddedFragmentColorChangeListener) context;
        }

        if (context instanceof EmbeddableFragmentListener) {
            embeddableFragmentListener = (EmbeddableFragmentListener) context;
        }

        this.context = context;

    }

    /**
     * This overload is not a lifecycle callback; onCreate calls it with the parent fragment. For a
     * null parent the instanceof test is false, so the listener taken from the context is kept.
     */
    public void onAttach(Fragment context) {
        if (context instanceof EmbeddableFragmentListener) {
            embeddableFragmentListener = (EmbeddableFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            slide = getArguments().getParcelable(ARG_SLIDE);
        }

            // Runs after onAttach(Context), so a parent fragment that implements
            // EmbeddableFragmentListener replaces the activity as the listener.
            onAttach(getParentFragment());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutSsoPersonalizationSelectionBinding binding = DataBindingUtil.inflate(inflater, R.layout.layout_sso_personalization_selection, container, false);
        binding.setSlide(slide);

        if (slide != null){


            //Setup Recycler View
            binding.selectionRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
            binding.selectionRecyclerView.setHasFixedSize(true);

            // The adapter only exists once the profile segment has been delivered. Until then
            // recyclerViewAdapter is null and Continue does nothing.
            if (slide != null) {


                //Get selected items and pass to recycler view adapter
                BelravelAccountManager.getProfileSegmentObservable(slide.getSegment())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ProfileData>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ProfileData profileData) {

                                //Set up selected array list
                                List<String> selectedItems = new ArrayList<>();
                                if (profileData.get(slide.getUserProfileKey()) != null) {
                                    // The profile stores the chosen ids as one comma-joined value,
                                    // e.g. "12,40" becomes ["12","40"]. This is the same format
                                    // that listToCsv writes on upload.
                                    selectedItems = new ArrayList<>(Arrays.asList(((ProfileValue) profileData.get(slide.getUserProfileKey())).value.split(",")));
                                }


                                // Each emission builds a new adapter, so any selection made before
                                // it is replaced by the stored one.
                                recyclerViewAdapter = new SSOPersonalizationRecyclerViewAdapter(slide, selectedItems);
                                binding.selectionRecyclerView.setAdapter(recyclerViewAdapter);


                            }
                        });
            }
        }


        //Set button listeners
        binding.selectionSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedSendToNextPage();
                }
            }
        });

        binding.selectionBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (embeddableFragmentListener != null){
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
                }
            }
        });

        binding.selectionContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getSelectedItems returns null when fewer than the minimum are chosen, and
                // validateAndUpload turns that into a toast.
                if (recyclerViewAdapter != null){
                    validateAndUpload(recyclerViewAdapter.getSelectedItems());
                }

            }
        });

        //Set up the color scheme
        if (embeddedFragmentColorChangeListener != null){
            // Passes white and then black to the host each time the view is created.
            embeddedFragmentColorChangeListener.changeColorTo(getResources().getColor(android.R.color.white),getResources().getColor(android.R.color.black));
        }

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these makes late upload callbacks skip navigation and toasts after the fragment
        // has left its host.
        embeddableFragmentListener = null;
        context = null;
    }

    /**
     * Needs a non-null selection and a slide with both a profile key and a segment. If the key or
     * segment is missing, the method does nothing without any message. For example, items with ids
     * "3" and "7" are sent as the single pair key to "3,7" in the slide's segment.
     */
    private void validateAndUpload(List<Item> selectedItems){
        if (selectedItems == null){
            Toast.makeText(context,"Please Make Sure You Have Made a Valid Selection",Toast.LENGTH_SHORT).show();
        } else if (slide != null && !TextUtils.isEmpty(slide.getUserProfileKey()) && !TextUtils.isEmpty(slide.getSegment())){

            //Get the ids from the selected items
            List<String> selectedIds = new ArrayList<>();
            // Only ids are sent, in selection order, which is the order the adapter's list holds.
            for (Item item : selectedItems){
                selectedIds.add(item.getId());
            }

            //Create the list of values to upload
            List<KeyValuePair> profileValuesToUpdate = Collections.singletonList(new KeyValuePair(slide.getUserProfileKey(),listToCsv(selectedIds,',')));

            //Send request
            BelravelAccountManager.updateProfileSegment(slide.getSegment(), profileValuesToUpdate, new BelravelAccountManager.AccountRequestListener() {
                @Override
                public void onSuccess(AccountRequestType requestType, Object data) {
                    if (embeddableFragmentListener != null){
                        embeddableFragmentListener.embeddedSendToNextPage();
                    }
                }

                @Override
                public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse errorResponse) {
                    // context is nulled in onDetach, so a failure arriving after detach shows no
                    // toast.
                    if (context != null){
                        Toast.makeText(context,"Error Sending to Server", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Appends every item except the last followed by the delimiter, then the last item alone. For
     * example, ["a","b","c"] with ',' gives "a,b,c". For an empty list the loop bound is -1 and
     * the size guard skips the tail, so the result is empty.
     */
    String listToCsv(List<String> items, char delimeter){
        StringBuilder csvString = new StringBuilder();
        for (int i = 0; i < items.size()-1; i++){
            csvString.append(items.get(i));
            csvString.append(delimeter);
        }
        if (items.size() > 0){
            csvString.append(items.get(items.size()-1));
        }

        return csvString.toString();
    }

}
