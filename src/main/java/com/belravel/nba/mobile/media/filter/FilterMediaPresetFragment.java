/*
 * Builds a search filter panel from a list of MediaFilter descriptions and keeps the host's filter
 * selections in step with what the user picks. Each filter becomes a row in filterContainer. Type
 * 0 rows pair an AutoCompleteTextView with a FlowLayout of removable chips, and type 1 rows hold
 * one toggle Button per item. Every add or remove is reported to the host through
 * SearchVideoInterface, which owns the selection data as lists of item keys per filter name, while
 * this fragment only mirrors that data in views. Saved presets are listed in a RecyclerView that
 * slides in from the right, can be swiped left to delete, and are reapplied to the rows through
 * selected().
 */
package com.belravel.nba.mobile.media.filter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.Pair;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.filter.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements View.OnClickListener for the search, preset, clear and overlay views. It also
 * implements PresetAdapter.OnPresetSelected, so the preset list can apply presets through
 * selected() and delete them through remove().
 */
public class FilterMediaPresetFragment extends YinzSupportFragment implements View.OnClickListener,
        PresetAdapter.OnPresetSelected {


    /**
     * Contract the host context must fulfil, since onAttach takes the listener only from a context
     * that implements it. Filter data is addressed by filter name as the category and item key as
     * the term. search(true) is the only search call made from this class.
     */
    public interface SearchVideoInterface {
        void search(boolean present);
        void filterDataAdd(String category, String term);
        void filterDataRemove(String category, String term);
        boolean filterDataContains(String category, String term);
        void filterClear();
        void addPreset(String name);
        CopyOnWriteArrayList<Preset> getPresets();
        void removePreset(int position);
    }

    /**
     * Validator variant installed on each text filter input, so the add-icon touch handler can
     * recover the owning MediaFilter and the matching item pair from the view alone. returnValid
     * maps display text back to its key/value pair.
     */
    public interface YinzValidator extends AutoCompleteTextView.Validator {
        MediaFilter returnFilter();
        Pair<String, String> returnValid(String s);
    }

    private ArrayList<MediaFilter> filters;
    private SearchVideoInterface mListener;
    private Context mContext;
    private LinearLayout filterContainer;
    private Button searchButton;
    private Button presetButton;
    private ImageButton clearButton;
    private RecyclerView presetRecyclerView;
    private ImageView overlay;
    /**
     * Name of the last preset applied through selected(); it prefills the save dialog so a
     * reapplied preset can be saved again under its name.
     */
    private String activePreset = "";
    /**
     * SharedPreferences key recording that the user dismissed the overlay; once it is true,
     * onCreateView no longer makes the overlay visible.
     */
    private String FILTER_OVERLAY_ACKED = "filter overlay acked";
    private PresetAdapter adapter;
    /**
     * Selections passed in through the arguments, keyed by filter name with lists of item keys;
     * onCreateView redraws them on the newly built views.
     */
    private HashMap<String, LinkedList<String>> currentFilterData;
    private SharedPreferences preferences;
    /**
     * Display width in pixels, read in onCreateView; hideShowPresetBar uses it as the outer
     * translation of the preset list.
     */
    private int widthOfScreen;

    /**
     * Single shared instance, so repeated getInstance calls update and return the same fragment.
     */
    private static FilterMediaPresetFragment fragment;
    private static String ARG_1 = "filter argument one";
    private static String ARG_2 = "filter argument two";

    /**
     * Reuses the shared instance and stores both values on it. When the instance already has an
     * arguments Bundle, that Bundle is updated in place instead of being replaced, so a fragment
     * used before reads the new values on its next onCreate.
     */
    public static FilterMediaPresetFragment getInstance(ArrayList<MediaFilter> filtersData, HashMap<String, LinkedList<String>> currentData) {
        if (fragment == null) {
            fragment = new FilterMediaPresetFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_1, filtersData);
        args.putSerializable(ARG_2, currentData);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putSerializable(ARG_1, filtersData);
            fragment.getArguments().putSerializable(ARG_2, currentData);
        }
        else {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        mContext = ctx;
        // mListener stays null if the host does not implement the interface; onCreate and most
        // handlers call it without a null check, so the host has to implement it.
        if (ctx instanceof SearchVideoInterface) {
            mListener = (SearchVideoInterface) ctx;
        }
    }

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        // Both values come from getInstance; populate() and onCreateView read them without null
        // checks, so the fragment must be created through getInstance.
        if (this.getArguments() != null) {
            filters = (ArrayList<MediaFilter>) getArguments().getSerializable(ARG_1);
            currentFilterData = (HashMap<String, LinkedList<String>>) getArguments().getSerializable(ARG_2);
        }
        // The adapter starts from the host's preset list; after a save, onClick hands it the
        // host's list again through updatePresets.
        adapter = new PresetAdapter(this.mContext, mListener.getPresets());
        adapter.setOnPresetSelectedListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup view1, Bundle save) {
        // The base class supplies the view; each lookup below is null-checked, so a layout missing
        // one of these controls still builds.
        View v = super.onCreateView(inf,view1,save);
        if (v != null) {
            clearButton = v.findViewById(R.id.filter_button_clear);
            if (clearButton != null) {
                clearButton.setOnClickListener(this);
            }
            searchButton = v.findViewById(R.id.filter_button_search);
            if (searchButton != null) {
                searchButton.setOnClickListener(this);
            }
            presetButton = v.findViewById(R.id.filter_button_preset);
            if (presetButton != null) {
                presetButton.setOnClickListener(this);
            }

            // The width is read once here, when the view is built, and later reused for every
            // slide of the preset list.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point screenDimensions = new Point();

            display.getSize(screenDimensions);

            widthOfScreen = screenDimensions.x;

            filterContainer = (LinearLayout) v.findViewById(R.id.filter_container);
            presetRecyclerView = (RecyclerView) v.findViewById(R.id.filter_video_preset_list);

            if (presetRecyclerView != null) {
                presetRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                presetRecyclerView.setAdapter(adapter);
                presetRecyclerView.setHasFixedSize(true);

                // Swipe handling needs the RecyclerView with its adapter set, so it is attached
                // only after both are in place.
                setupSwipeToDelete();
            }

            overlay = v.findViewById(R.id.filter_video_filter_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
                // The overlay is made visible only while the acknowledgement flag is missing or
                // false.
                if (!preferences.getBoolean(FILTER_OVERLAY_ACKED, false)) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        }
        // The rows have to exist before the restore below, because selected() finds them by the
        // MediaFilter tag that populate() sets.
        populate();

        // Restores the passed-in selections onto the new views with fromUser false. Nothing is
        // cleared and nothing is re-sent to the host. An empty map skips the call.
        if (currentFilterData.size() > 0) {
            selected(currentFilterData, false, null);
        }

        return v;
    }

    /**
     * Resets every row's widgets: typed text is blanked, chips are removed and toggle buttons are
     * deselected. Chips are dropped without a filterDataRemove per key; the host's data is emptied
     * in one filterClear call at the end instead.
     */
    private void clear() {
        for (int i = 0; i < filterContainer.getChildCount(); i++) {
            View c = filterContainer.getChildAt(i);

            if (c instanceof LinearLayout) {
                LinearLayout lay = (LinearLayout) c;

                for (int j = 0; j < lay.getChildCount(); j++) {
                    View c2 = lay.getChildAt(j);

                    if (c2 instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) c2).setText("");
                    }
                    else if (c2 instanceof FlowLayout) {
                        ((FlowLayout) c2).removeAllViews();
                    }
                    else if (c2 instanceof LinearLayout) {
                        // For a nested LinearLayout, Buttons held in each LinearLayout child of
                        // the row are deselected.
                        for (int k = 0; k < lay.getChildCount(); k++) {
                            View c3 = lay.getChildAt(k);
                            if (c3 instanceof LinearLayout) {
                                LinearLayout lay2 = (LinearLayout) c3;
                                for (int l = 0; l < lay2.getChildCount(); l++) {
                                    if (lay2.getChildAt(l) instanceof Button) {
                                        lay2.getChildAt(l).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        mListener.filterClear();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by id against each control in turn; each branch reads that
        // field's id, so those views must have been found in onCreateView.
        if (v.getId() == searchButton.getId()) {
            if (mListener != null) {
                mListener.search(true);
            }
        }
        else if (v.getId() == overlay.getId()) {
            overlay.setVisibility(View.GONE);
            // apply() stores the flag asynchronously, and the overlay stays hidden on later view
            // creations.
            preferences.edit().putBoolean(FILTER_OVERLAY_ACKED, true).apply();
        }
        else if (v.getId() == presetButton.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final View inflated = View.inflate(mContext, R.layout.filter_video_save_preset_popup,null);
            final EditText filterVideoPresetName = inflated.findViewById(R.id.filter_video_preset_name);
            // Prefill with the last applied preset name, so the current choices can be saved under
            // it.
            if (activePreset != null && !activePreset.isEmpty()) {
                filterVideoPresetName.setText(activePreset);
            }

            Drawable txtBg = filterVideoPresetName.getBackground();
            if (txtBg != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(txtBg);
                // The background is wrapped and mutated so the team tint applies to this field's
                // drawable and not to the shared resource.
                DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(mContext,com.alletec.storyteller.R.color.team_primary));
                filterVideoPresetName.setBackground(wrappedDrawable);
            }

            Drawable wrappedDrawable = null;
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
            if (drawable != null) {
                wrappedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrappedDrawable.mutate(), getResources().getColor(com.alletec.storyteller.R.color.team_primary));
                // Drawables set through setCompoundDrawables need explicit bounds; the intrinsic
                // size keeps the icon at its natural size.
                wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
                filterVideoPresetName.setCompoundDrawables(null, null, wrappedDrawable, null);
                filterVideoPresetName.setCompoundDrawablePadding(convertDpToPx(10));
            }

            builder.setView(inflated);
            // Add the buttons
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    mListener.addPreset(filterVideoPresetName.getText().toString());
                    // Runs after addPreset; the adapter is given the host's list again and fully
                    // redrawn so the new entry appears.
                    adapter.updatePresets(mListener.getPresets());
                    adapter.notifyDataSetChanged();
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();

            // A down touch whose raw x is at or past getRight() minus getTotalPaddingRight(),
            // which includes the icon and its padding, empties the field and consumes the event.
            // For example, getRight() 600 and a total right padding of 70 give a zone starting at
            // x 530. Other touches return false, so normal editing continues.
            filterVideoPresetName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // touch down on the trailing clear icon
                    if (event.getRawX() >= (filterVideoPresetName.getRight() - filterVideoPresetName.getTotalPaddingRight())
                            && event.getAction() == MotionEvent.ACTION_DOWN) {
                        filterVideoPresetName.setText("");
                        return true;
                    }
                    return false;
                }
            });

            // The buttons are looked up after show(), when the dialog has created them, and both
            // take the team colour.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            int color = ContextCompat.getColor(mContext,com.alletec.storyteller.R.color.team_primary);
            positiveButton.setTextColor(color);
            negativeButton.setTextColor(color);
        }
        else if (v.getId() == clearButton.getId()) {
            clear();
        }
        // Every click, matched or not, is also passed on to the base class.
        super.onClick(v);
    }

    /**
     * Builds one row per filter in list order. Only types 0 and 1 place their row in
     * filterContainer, with type 0 doing so inside setupTextFilter. selected() relies on the
     * tagged rows following the order of filters.
     */
    public void populate() {
        for (final MediaFilter filter : filters) {
            // Every filter uses the same row layout; the title shows filter.name, which is also
            // the category sent to the host.
            LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.filter_video_text_filter_item, null);
            FontTextView title = layout.findViewById(R.id.filter_video_filter_title);
            title.setText(filter.name);

            if (filter.filterType == 0) {
                setupTextFilter(filter,layout);
                // TYPE_NULL gives the field no input type, so with isDropdown values come from the
                // suggestion list instead of typing.
                if (filter.isDropdown) {
                    EditText text = layout.findViewById(R.id.filter_video_filter_input_text);
                    text.setInputType(InputType.TYPE_NULL);
                }
            }
            else if (filter.filterType == 1) {
                LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.filter_video_button_layout);
                buttonLayout.setVisibility(View.VISIBLE);

                // Each item pair gets its own button labelled with the pair's value; the pair's
                // key is what the host stores.
                for (final Pair itemFilter : filter.items) {
                    final Button button = new Button(mContext);
                    button.setText((CharSequence) itemFilter.getValue());
                    button.setTextColor(ContextCompat.getColor(mContext, R.color.filter_video_radio_button_text_color));
                    button.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_video_radio_background));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected state is flipped first and then reported, so the host
                            // call matches the new state: selected adds the key, deselected
                            // removes it.
                            button.setSelected(!button.isSelected());
                            if (button.isSelected()) {
                                mListener.filterDataAdd(filter.name, (String) itemFilter.getKey());
                            }
                            else {
                                mListener.filterDataRemove(filter.name, (String) itemFilter.getKey());
                            }
                        }
                    });
                    // The pair is kept on the button so selected() can find the button for a
                    // preset's key.
                    button.setTag(itemFilter);

                    buttonLayout.addView(button);

                    // Layout params exist only after addView, which gives the button LinearLayout
                    // params. They are set to 5dp margins, 50dp height and weight 1, so the
                    // buttons share the row's spare space evenly.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                    layoutParams.setMargins(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                    layoutParams.height = convertDpToPx(50);
                    layoutParams.weight = 1;
                }

                filterContainer.addView(layout);
            }

            // The filter tag marks the row for selected(), which matches rows by filter name.
            layout.setTag(filter);
        }
    }

    /**
     * Turns a type 0 row into a type-ahead input. The field suggests item display values, and a
     * chosen or validated value becomes a chip in the row's FlowLayout while its key goes to the
     * host.
     */
    private void setupTextFilter(final MediaFilter filter, LinearLayout layout) {
        final FlowLayout flowLayout = layout.findViewById(R.id.filter_video_flow_layout);
        flowLayout.setVisibility(View.VISIBLE);

        final AutoCompleteTextView textView = layout.findViewById(R.id.filter_video_filter_input_text);
        textView.setVisibility(View.VISIBLE);
        textView.setHint(filter.placeholder);

        Drawable dr = getResources().getDrawable(R.drawable.icon_add);
        if (dr != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(dr);
            DrawableCompat.setTint(wrappedDrawable.mutate(), getResources().getColor(com.alletec.storyteller.R.color.team_primary));
            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null,null, wrappedDrawable, null);
        }

        // On an add-icon tap, text matching an item exactly is turned into its pair, its index is
        // found in filter.items, the key is reported and a chip is created. Otherwise fixText may
        // replace the text: for example, typing "high" for an item shown as "Highlights" fills in
        // "Highlights", and a second tap adds it. This path adds without a filterDataContains
        // check, and the event is consumed whenever the touch is in the icon zone.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch down on the trailing add icon
                if (event.getRawX() >= (textView.getRight() - textView.getTotalPaddingRight())
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v instanceof AutoCompleteTextView) {
                        AutoCompleteTextView text = (AutoCompleteTextView) v;
                        AutoCompleteTextView.Validator val = text.getValidator();
                        if (val instanceof YinzValidator) {
                            if (val.isValid(text.getText())) {
                                YinzValidator v2 = (YinzValidator) val;
                                Pair<String, String> validString = v2.returnValid(text.getText().toString());
                                MediaFilter filter = v2.returnFilter();
                                // Position of the pair within filter.items; the chip keeps it to
                                // read its label and, on removal, its key.
                                int index = -1;
                                for (int i = 0; i < filter.items.size(); i++) {
                                    if (filter.items.get(i).equals(validString)) {
                                        index = i;
                                        break;
                                    }
                                }
                                mListener.filterDataAdd(filter.name, validString.getKey());
                                createTextFilterItem(flowLayout, textView, filter, index);
                            }
                            else {
                                //try to fix text
                                String fix = val.fixText(text.getText()).toString();
                                // An empty fix, from text under two characters or text matching no
                                // value, leaves the text as typed.
                                if (!fix.equals("")) {
                                    text.setText(fix);
                                }
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //init array adapter of strings
        final String[] items = new String[filter.items.size()];
        // items mirrors filter.items position by position, holding only the display values for the
        // dropdown adapter.
        for (int i = 0; i < filter.items.size(); i++) {
            items[i] = filter.items.get(i).getValue();
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, items);
        textView.setAdapter(adapter);
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows of the dropdown as currently filtered by the typed text, so
                // the chosen value is matched back through items to its place in filter.items. For
                // example, with values A, B and C and the list narrowed to C, position 0 yields
                // "C" and index 2. With repeated values, the first match wins.
                String selected = adapter.getItem(position);
                int index = 0;
                for (String itemString : items) {
                    if (itemString.equals(selected)) {
                        break;
                    }
                    index++;
                }

                // A key the host already holds is not added twice; the text is cleared either way.
                if (!mListener.filterDataContains(filter.name,filter.items.get(index).getKey())) {
                    mListener.filterDataAdd(filter.name, filter.items.get(index).getKey());
                    createTextFilterItem(flowLayout, textView, filter, index);
                }

                //clear textview
                textView.setText("");
            }
        });
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the suggestions at once. performValidation runs on every
                // focus change, and AutoCompleteTextView replaces text that isValid rejects with
                // the result of fixText, so unmatched text is emptied when focus moves.
                if (hasFocus) {
                    textView.showDropDown();
                }
                ((AutoCompleteTextView) v).performValidation();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on an already focused field open the list here; the tap that gives
                // focus is handled by the focus listener.
                if (v.hasFocus()) {
                    textView.showDropDown();
                }
            }
        });
        // All four methods close over this row's filter, so each input is checked only against its
        // own items.
        textView.setValidator(new YinzValidator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Valid means an exact, case-sensitive match with an item's display value, so
                // "highlights" fails against "Highlights".
                for (Pair<String, String> flag : filter.items) {
                    if (text.toString().equals(flag.getValue())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Needs at least two characters. Returns the first value, in item order, that
                // contains the text case-insensitively, and otherwise an empty string; for
                // example, "ig" matches "Highlights" once both are lower-cased.
                if (invalidText.length() > 1) {
                    for (Pair<String, String> flag : filter.items) {
                        if (flag.getValue().toLowerCase(Locale.US).contains(invalidText.toString().toLowerCase())) {
                            return flag.getValue();
                        }
                    }
                }
                return "";
            }

            @Override
            public Pair<String, String> returnValid(String s) {
                for (Pair<String, String> flag : filter.items) {
                    if (flag.getValue().equals(s)) {
                        return flag;
                    }
                }

                // null means no item has exactly this value; the touch handler calls this only
                // after isValid has passed.
                return null;
            }

            @Override
            public MediaFilter returnFilter() {
                return filter;
            }
        });

        // Type 0 rows join the container here, while populate adds type 1 rows itself.
        filterContainer.addView(layout);
    }

    /**
     * Builds one removable chip for filter.items[index] and appends it to flowLayout. The chip
     * keeps the filter and index, so removing it reports that item's key to the host. textView is
     * null when selected() rebuilds chips for a preset, and the input is then left alone.
     */
    private void createTextFilterItem(final FlowLayout flowLayout, AutoCompleteTextView textView, final MediaFilter filter, final int index) {
        FontTextView text = new FontTextView(mContext);
        final FontTextView textF = text;
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch in the trailing remove-icon zone is consumed, but only the down
                // event drops the key and the chip; touches elsewhere pass through.
                if (event.getRawX() >= (textF.getRight() - textF.getTotalPaddingRight())) {
                    // your action on drawable click
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Pair<String, String> pair = filter.items.get(index);
                        mListener.filterDataRemove(filter.name, pair.getKey());
                        flowLayout.removeView(v);
                    }
                    return true;
                }
                return false;
            }
        });
        text.setBackground(ContextCompat.getDrawable(mContext, R.drawable.filter_video_text_background));
        text.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        Drawable dr = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
        if (dr != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(dr);
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(mContext, android.R.color.white));
            wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
            text.setCompoundDrawables(null, null, wrappedDrawable, null);
            text.setCompoundDrawablePadding(convertDpToPx(5));
            text.setPadding(convertDpToPx(5),0,convertDpToPx(5),0);
        }
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        text.setText(filter.items.get(index).getValue());

        flowLayout.addView(text);

        int margin = convertDpToPx(5);
        // The cast relies on addView having given the chip FlowLayout params, so this step has to
        // follow addView.
        FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) text.getLayoutParams();
        layoutParams.setMargins(margin,margin,margin,margin);

        // This 10dp padding on all sides replaces the 5dp horizontal padding set with the icon
        // above.
        int padding = convertDpToPx(10);
        text.setPadding(padding, padding, padding, padding);

        if (textView != null) {
            textView.setText("");
        }
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline instead of the
     * logical density; for example, an xdpi of 320 turns 10dp into 20px. Before the fragment is
     * added, or without a context, every size comes out as 0.
     */
    private int convertDpToPx(int dp) {
        if (mContext != null && isAdded())
            return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        else
            return 0;
    }

    /**
     * Applies a preset or the initial selections, with groups mapping filter names to item keys.
     * With fromUser true, current choices are cleared first and each matched key is re-sent to the
     * host, since clear() emptied it; with false, only the views change. name, when given, becomes
     * activePreset, and keys matching no item are ignored.
     */
    @Override
    public void selected(HashMap<String, LinkedList<String>> groups, boolean fromUser, String name) {

        if (fromUser) {
            clear();
        }

        if (name != null) {
            activePreset = name;
        }

        for (String category : groups.keySet()) {
            // Counts rows carrying a MediaFilter tag, so on reaching the matching row it holds
            // that row's position in filters, while populate's rows keep the order of filters. For
            // example, with filters [Period, Team] and category Team, the second tagged row
            // matches at index 1.
            int mediaFilterIndex = 0;
            for (int i = 0; i < filterContainer.getChildCount(); i++) {
                View current = filterContainer.getChildAt(i);
                if (current != null && current instanceof LinearLayout) {
                    if (current.getTag() != null && current.getTag() instanceof MediaFilter) {
                        MediaFilter currentFilter = (MediaFilter) current.getTag();
                        if (currentFilter.name.equals(category)) {
                            MediaFilter dataFilter = filters.get(mediaFilterIndex);
                            List<String> list = groups.get(category);
                            for (String s : list) {
                                // pairIndex tracks the item's place in dataFilter.items for
                                // createTextFilterItem and advances for every pair, whether it
                                // matches or not.
                                int pairIndex = 0;
                                for (Pair<String,String> itemPair : dataFilter.items) {
                                    String t = itemPair.getKey();
                                    if (t.equals(s)) {
                                        if (dataFilter.filterType == 0) {
                                            FlowLayout layout = current.findViewById(R.id.filter_video_flow_layout);
                                            if (layout != null) {
                                                // Only a user-chosen preset is pushed to the host;
                                                // during the initial restore the keys already came
                                                // in with the arguments.
                                                if (fromUser) {
                                                    mListener.filterDataAdd(currentFilter.name, itemPair.getKey());
                                                }
                                                createTextFilterItem(layout, null, dataFilter, pairIndex);
                                            }
                                        }
                                        else if (dataFilter.filterType == 1) {
                                            LinearLayout linear = current.findViewById(R.id.filter_video_button_layout);
                                            if (linear != null) {
                                                for (int j = 0; j < linear.getChildCount(); j++) {
                                                    // Buttons are matched by the pair that populate()
                                                    // stored in their tag.
                                                    if (linear.getChildAt(j) instanceof Button && linear.getChildAt(j).getTag() != null && linear.getChildAt(j).getTag() instanceof Pair) {
                                                        Button b = (Button) linear.getChildAt(j);
                                                        Pair itemPairFirst = (Pair) b.getTag();
                                                        if (itemPairFirst.equals(itemPair)) {
                                                            b.setSelected(true);
                                                            if (fromUser) {
                                                                mListener.filterDataAdd(currentFilter.name, (String) itemPairFirst.getKey());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    pairIndex++;
                                }
                            }
                        }
                        mediaFilterIndex++;
                    }
                }
            }
        }

    }

    @Override
    public void remove(int position) {
        // Deletion is handed to the host, which owns the preset list.
        mListener.removePreset(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_filter_fragment;
    }

    /**
     * Slides the preset list between a translation of widthOfScreen and 200dp less than that. For
     * example, a width of 1080px with 200dp at 600px moves it between 1080 and 480. The list is
     * made visible before sliding in and set GONE only when sliding out ends, so it stays drawn
     * during both animations.
     */
    public void hideShowPresetBar(boolean present) {
        if (present) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, widthOfScreen, widthOfScreen - convertDpToPx(200));

            presetRecyclerView.setVisibility(View.VISIBLE);

            moveIn.setDuration(500);
            moveIn.start();
        }
        else {
            ObjectAnimator moveOut = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, widthOfScreen - convertDpToPx(200), widthOfScreen);

            moveOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    presetRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            moveOut.setDuration(500);
            moveOut.start();
        }
    }

    public void setupSwipeToDelete() {
        // Swipe-only callback: drag directions 0 and onMove returning false rule out reordering,
        // and only left swipes dismiss.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Set by init(); the drawables are built on the first draw and reused after that.
            boolean initiated;
            Drawable background;
            Drawable xMark;
            int xMarkMargin;

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(mContext, R.drawable.icon_trash);
                if (xMark != null) {
                    xMark = DrawableCompat.wrap(xMark);
                    DrawableCompat.setTint(xMark.mutate(), Color.parseColor("#F0EBEBEB"));
                }
                xMarkMargin = convertDpToPx(15);
                initiated = true;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                //Remove swiped item through the adapter
                int position = viewHolder.getAdapterPosition();
                // Removal goes through PresetAdapter.remove with the holder's current adapter
                // position.
                PresetAdapter testAdapter = (PresetAdapter) presetRecyclerView.getAdapter();
                testAdapter.remove(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // -1 is RecyclerView.NO_POSITION, a holder no longer bound to an item, for which
                // nothing is drawn.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // dX is negative on a left swipe, so the red area runs from right + dX to the
                // right edge and grows with the swipe; for example, right 1080 and dX -300 give
                // 780 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // Calculate position of delete icon
                int itemHeight = itemView.getBottom() - itemView.getTop();
                // The icon is sized square from its intrinsic width, placed xMarkMargin in from
                // the right edge and centred vertically. For example, a 150px item with a 60px
                // icon gets a top offset of (150 - 60) / 2 = 45.
                int xMarkHeight = xMark.getIntrinsicWidth();
                int xMarkWidth = xMark.getIntrinsicWidth();
                int xMarkLeft = itemView.getRight() - xMarkMargin - xMarkWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - xMarkHeight) / 2;
                int xMarkBottom = xMarkTop + xMarkHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // The background and icon are drawn before super.onChildDraw moves the item, so
                // the item slides over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(presetRecyclerView);
    }



}
