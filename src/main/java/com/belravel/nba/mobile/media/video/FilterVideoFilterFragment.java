/*
 * Builds a screen of video search filters from a list of VideoFilter definitions and keeps a host
 * object, reached through SearchVideoInterface, in step with what the user picks. populate turns
 * each definition into a row in filterContainer: an image, a text field with autocomplete that
 * adds removable chips to a FlowLayout, or a set of toggle buttons. Each pick or removal is
 * reported by filter name and item key through filterDataAdd and filterDataRemove. selected
 * replays a map of filter name to item keys onto those rows, both for the map passed in at
 * creation and for a preset picked from the side list, and it relies on populate having tagged
 * each row first. Presets are saved through a dialog, listed in a RecyclerView that slides in and
 * out, and removed by swiping left.
 */
package com.belravel.nba.mobile.media.video;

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
import android.text.TextUtils;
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
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.video.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Video Filters Screen View
 * <p>
 *
 */

public class FilterVideoFilterFragment extends YinzSupportFragment implements View.OnClickListener, PresetAdapter.OnPresetSelected {

    /**
     * Bundle keys for the filter definitions and the starting selection map; getInstance stores
     * them and onCreate reads them back.
     */
    private static String ARG_1 = "filter argument one";
    private static String ARG_2 = "filter argument two";

    private static FilterVideoFilterFragment fragment = null;
    /**
     * Set in onAttach only when the host context implements the interface; onCreate calls
     * getPresets on it straight away, so the host context must implement SearchVideoInterface.
     */
    private SearchVideoInterface mListener;
    /**
     * Filter definitions in display order; populate builds one row per entry, and the item indexes
     * that chips and buttons use point into each entry's items list.
     */
    private ArrayList<VideoFilter> filters;

    private LinearLayout filterContainer;

    private ImageButton clearButton;
    private Button searchButton;
    private RecyclerView presetRecyclerView;
    private ImageView overlay;
    private Button presetButton;

    /**
     * Lists the saved presets; its data is refreshed from mListener after each save.
     */
    private PresetAdapter adapter;
    /**
     * Default shared preferences, read and written here just for the overlay acknowledgement flag.
     */
    private SharedPreferences preferences;

    private Context mContext;
    /**
     * Preference key; once it is stored as true, the help overlay stays hidden on later views.
     */
    private String FILTER_OVERLAY_ACKED = "filter overlay acked";

    /**
     * Screen width in pixels, taken from the default display; hideShowPresetBar uses it as the
     * off-screen translation of the preset list.
     */
    private int widthOfScreen;

    //todo: need a better way to handle this.
    private HashMap<String, LinkedList<String>> currentFilterData;
    /**
     * Name of the preset most recently chosen in selected. It prefills the save dialog, so saving
     * again reuses the name. clear does not reset it.
     */
    private String activePreset = "";

    public static FilterVideoFilterFragment getInstance(ArrayList<VideoFilter> filters, HashMap<String, LinkedList<String>> toLoad) {

        // A new instance is created on every call, so arguments are never replaced on a fragment
        // that is already added.
        FilterVideoFilterFragment fragment = new FilterVideoFilterFragment();

        // onCreate reads both values back under the same keys and casts them to the same generic
        // types.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_1, filters);
        arguments.putSerializable(ARG_2, toLoad);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building views, dialogs and adapters in later callbacks.
        mContext = context;
        if (context instanceof SearchVideoInterface) {
            mListener = (SearchVideoInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from getInstance; populate and onCreateView both read the two
        // fields set here.
        if (getArguments() != null) {
            this.filters = (ArrayList<VideoFilter>)this.getArguments().getSerializable(ARG_1);
            this.currentFilterData = (HashMap<String, LinkedList<String>>) this.getArguments().getSerializable(ARG_2);
        }

        // The preset list is built from mListener here, so onAttach must already have set it.
        adapter = new PresetAdapter(mContext, mListener.getPresets());
        adapter.setOnPresetSelectedListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class supplies the view. The lookups below are skipped if it returns null, and
        // a button missing from the layout simply gets no listener.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Button
            clearButton = (ImageButton) view.findViewById(R.id.filter_button_clear);
            if (clearButton != null) {
                clearButton.setOnClickListener(this);
            }
            searchButton = (Button) view.findViewById(R.id.filter_button_search);
            if (searchButton != null) {
                searchButton.setOnClickListener(this);
            }
            presetButton = (Button) view.findViewById(R.id.filter_button_preset);
            if (presetButton != null) {
                presetButton.setOnClickListener(this);
            }

            // The width is captured once, when the view is created, for the slide animation of the
            // preset list.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            widthOfScreen = screenSize.x;


            filterContainer = (LinearLayout) view.findViewById(R.id.filter_container);

            presetRecyclerView = (RecyclerView) view.findViewById(R.id.filter_video_preset_list);
            if (presetRecyclerView != null) {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                presetRecyclerView.setLayoutManager(mLayoutManager);
                presetRecyclerView.setAdapter(adapter);
                presetRecyclerView.setHasFixedSize(true);
                // Attached after the adapter is set, so swipes act on the preset list.
                setupSwipeToDelete();
            }

            // Overlay
            overlay = (ImageView) view.findViewById(R.id.filter_video_filter_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
                // The overlay is shown until the user taps it once, which stores the
                // acknowledgement.
                if (!preferences.getBoolean(FILTER_OVERLAY_ACKED, false)) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        }
        // Rows must exist and carry their VideoFilter tags before selected runs, since it finds
        // rows by those tags.
        populate();

        if (currentFilterData.size() > 0) {
            // saved is false here, so the starting selection is drawn on the rows without clearing
            // them and without re-adding the keys to mListener's filter data.
            this.selected(this.currentFilterData, false, null);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_filter_fragment;
    }

    /**
     * Resets every row's UI and then tells mListener to drop all filter data. For each
     * LinearLayout row it empties the autocomplete text and removes every chip from a FlowLayout.
     * For a nested LinearLayout it walks the row again and deselects Buttons found one level
     * inside any nested LinearLayout. Image rows are skipped because they are not LinearLayouts.
     * activePreset is left unchanged.
     */
    public void clear() {

        for (int i = 0; i < filterContainer.getChildCount(); i++) {
            View v = filterContainer.getChildAt(i);

            // the main container holding the title and all the filter's content
            if (v instanceof LinearLayout) {
                LinearLayout v2 = (LinearLayout) v;
                for (int ii = 0; ii < v2.getChildCount(); ii++) {
                    View v3 = v2.getChildAt(ii);

                    if (v3 instanceof AutoCompleteTextView) {
                        AutoCompleteTextView autop = (AutoCompleteTextView) v3;
                        autop.setText("");
                    } else if (v3 instanceof FlowLayout) {
                        FlowLayout flow = (FlowLayout) v3;
                        flow.removeAllViews();
                    } else if (v3 instanceof LinearLayout) {
                        // reset filter here, however, its the buttons
                        for (int ij = 0; ij < v2.getChildCount(); ij++) {
                            View maybe = v2.getChildAt(ij);
                            // linear layout holding title, then the buttons, then created id, then another layout which holds the
                            // actual buttons
                            if (maybe instanceof LinearLayout) {
                                LinearLayout wut = (LinearLayout) maybe;
                                for (int j = 0; j < wut.getChildCount(); j++) {
                                    if (wut.getChildAt(j) instanceof Button) {
                                        wut.getChildAt(j).setSelected(false);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // Runs after the UI reset, so the host's state matches the emptied rows.
        mListener.filterClear();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so searchButton, overlay, presetButton and clearButton are read
        // in turn and must all have been found in the layout for the later branches to be reached.
        if (view.getId() == searchButton.getId()) {
            if (mListener != null) {
                mListener.search(true);
            }
        } else if (view.getId() == overlay.getId()) {
            overlay.setVisibility(View.GONE);
            // apply writes in the background; the stored flag keeps the overlay hidden on the next
            // onCreateView.
            preferences.edit().putBoolean(FILTER_OVERLAY_ACKED, true).apply();
        } else if (view.getId() == presetButton.getId()) {
            // Save dialog: a name field prefilled with activePreset and tinted with the team
            // colour, with a trailing remove icon that clears it.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View v = View.inflate(mContext, R.layout.filter_video_save_preset_popup, null);
            final EditText filterVideoPresetName = (EditText) v.findViewById(R.id.filter_video_preset_name);

            if (activePreset != null && !activePreset.isEmpty()) {
                filterVideoPresetName.setText(activePreset);
            }

            Drawable drawable = filterVideoPresetName.getBackground();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                // mutate gives the wrapped background its own state, so the tint does not spread
                // to other views sharing the drawable.
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, com.alletec.storyteller.R.color.team_primary));
                filterVideoPresetName.setBackground(drawable);
            }

            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
            if (drawable != null) {
                final Drawable x = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(x.mutate(), ContextCompat.getColor(mContext, com.alletec.storyteller.R.color.team_primary));

                // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds
                // variant, so the icon's intrinsic size is set first.
                x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
                filterVideoPresetName.setCompoundDrawables(null, null, x, null);
                filterVideoPresetName.setCompoundDrawablePadding(convertDpToPx(10));
            }

            builder.setView(v);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saves under whatever text the field holds. The adapter then takes a fresh
                    // list from mListener so the new preset shows.
                    mListener.addPreset(filterVideoPresetName.getText().toString());
                    adapter.updatePresets(mListener.getPresets());
                    adapter.notifyDataSetChanged();
                    dialog.cancel();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // A touch at or to the right of where the right padding starts, which holds the remove
            // icon, clears the name on ACTION_DOWN and is consumed. Other touches fall through to
            // normal editing.
            filterVideoPresetName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getRawX() >= (filterVideoPresetName.getRight() - filterVideoPresetName.getTotalPaddingRight())) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            filterVideoPresetName.setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });

            // getButton returns the buttons only once the dialog has been shown, so the text
            // colour is applied after show().
            Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            int color = ContextCompat.getColor(mContext, com.alletec.storyteller.R.color.team_primary);
            positiveBtn.setTextColor(color);
            negativeBtn.setTextColor(color);

        } else if (view.getId() == clearButton.getId()) {
            clear();
        }


        // Every click, whichever branch ran, is also passed on to the base class.
        super.onClick(view);
    }

    /**
     * Builds one row per filter in order and appends it to filterContainer. Type 2 rows are a
     * full-width ImageView. Types 0 and 3 are text rows set up by setupTextFilter, which also adds
     * the row. Type 1 rows get one toggle button per item. Each non-image row is tagged with its
     * VideoFilter so selected can find it. Calling this twice appends a second set of rows.
     */
    public void populate() {
        //given; filters.
        for (final VideoFilter filter : filters) {
            // Image rows get no tag and are not LinearLayouts, so clear and selected pass over
            // them. With an empty url the ImageView stays blank.
            if (filter.filterType == 2) {
                ImageView img = new ImageView(mContext);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img.setAdjustViewBounds(true);
                img.setLayoutParams(lp);
                filterContainer.addView(img);
                if (!TextUtils.isEmpty(filter.url)) {
                    Picasso.get().load(filter.url).into(img);
                }
            } else {

                LinearLayout inflate_item = (LinearLayout) View.inflate(mContext, R.layout.filter_video_text_filter_item, null);

                FontTextView title = (FontTextView) inflate_item.findViewById(R.id.filter_video_filter_title);
                title.setText(filter.name);

                if (filter.filterType == 0 || filter.filterType == 3) {
                    // text based

                    setupTextFilter(filter, inflate_item);

                    if (filter.isDropdown) {
                        // dropdown filters take no keyboard input
                        EditText edit = (EditText)inflate_item.findViewById(R.id.filter_video_filter_input_text);
                        edit.setInputType(InputType.TYPE_NULL);
                    }
                } else if (filter.filterType == 1) {
                    final LinearLayout buttonLayout = (LinearLayout) inflate_item.findViewById(R.id.filter_video_button_layout);
                    buttonLayout.setVisibility(View.VISIBLE);

                    // Item pairs hold a key and a label. The label is shown, and the key is what
                    // goes to mListener and what selected compares against.
                    for (final Pair itemFilter : filter.items) {
                        final Button button = new Button(mContext);
                        button.setText((CharSequence) itemFilter.second);
                        button.setTextColor(getResources().getColorStateList(R.color.filter_video_radio_button_text_color));
                        button.setBackground(getResources().getDrawable(R.drawable.filter_video_radio_background));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button's selected state is the toggle. Selecting adds the
                                // key under the filter name and deselecting removes it, so
                                // pressing twice leaves mListener as it was.
                                button.setSelected(!button.isSelected());
                                if (button.isSelected()) {
                                    mListener.filterDataAdd(filter.name, (String) itemFilter.first);
                                } else {
                                    mListener.filterDataRemove(filter.name, (String) itemFilter.first);
                                }
                            }
                        });
                        // selected later finds this button by comparing its tag with the item
                        // pair.
                        button.setTag(itemFilter);

                        buttonLayout.addView(button);

                        // The button has LayoutParams only after addView, which gives it
                        // LinearLayout params from buttonLayout. Weight 1 gives each button an
                        // equal share of buttonLayout's space along its orientation.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
                        lp.setMargins(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                        lp.height = convertDpToPx(50);
                        lp.weight = 1;

                    }
                    filterContainer.addView(inflate_item);
                }
                // selected identifies rows by this tag.
                inflate_item.setTag(filter);
            }
        }
    }

    /**
     * Wires one text row: an autocomplete field over the item labels, an add icon inside the
     * field, and a FlowLayout of removable chips for the chosen items. An item reaches mListener
     * in one of two ways. It can be picked from the dropdown, which skips keys already present. It
     * can also be typed as an exact label and confirmed by tapping the add icon. The row is
     * appended to filterContainer at the end.
     */
    private void setupTextFilter(final VideoFilter filter, final LinearLayout inflate_item) {

        final FlowLayout flow = (FlowLayout) inflate_item.findViewById(R.id.filter_video_flow_layout);
        flow.setVisibility(View.VISIBLE);

        final AutoCompleteTextView itemText = (AutoCompleteTextView) inflate_item.findViewById(R.id.filter_video_filter_input_text);
        itemText.setVisibility(View.VISIBLE);
        itemText.setHint(filter.placeholder);

        final Drawable drawable = getResources().getDrawable(R.drawable.icon_add);
        if (drawable != null) {
            final Drawable x = DrawableCompat.wrap(drawable);

            DrawableCompat.setTint(x.mutate(), getResources().getColor(com.alletec.storyteller.R.color.team_primary));
            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

            itemText.setCompoundDrawables(null, null, x, null);
        }
        itemText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean success = false;
                // Tap on the trailing add icon: adds the item whose label equals the typed
                // text. If the text is not an exact label, it is replaced by the
                // nearest match instead.
                if(event.getRawX() >= (itemText.getRight() - itemText.getTotalPaddingRight())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (v instanceof AutoCompleteTextView) {
                            AutoCompleteTextView autocomplete = (AutoCompleteTextView) v;
                            AutoCompleteTextView.Validator validator = autocomplete.getValidator();
                            if (validator instanceof YinzValidator) {
                                YinzValidator yinz = (YinzValidator) validator;
                                // isValid accepts only an exact, case-sensitive match with a
                                // label. returnValid then yields the first pair with that label,
                                // and the loop finds that pair's index by Pair equality, so with
                                // duplicate labels the first such item is used.
                                boolean valid = validator.isValid(autocomplete.getText());
                                if (valid) {
                                    Pair<String, String> returnValid = yinz.returnValid(autocomplete.getText().toString());
                                    VideoFilter returnFilter = yinz.returnFilter();
                                    int index = -1;
                                    for (int i = 0; i < returnFilter.items.size(); i++) {
                                        if (returnFilter.items.get(i).equals(returnValid)) {
                                            index = i;
                                            break;
                                        }
                                    }

                                    // The key is reported before the chip is drawn;
                                    // createTextFilterItem also empties the field.
                                    mListener.filterDataAdd(returnFilter.name, returnValid.first);
                                    createTextFilterItem(flow, itemText, returnFilter, index);

                                    success = true;
                                } else {
                                    // fixText yields the first label containing the typed text,
                                    // ignoring case, once at least two characters are typed. For
                                    // example, with items labelled Highlights and Interviews,
                                    // typing view gives Interviews. An empty result leaves the
                                    // typed text as it is.
                                    String fixed = validator.fixText(autocomplete.getText()).toString();
                                    if (!fixed.equals("")) {
                                        autocomplete.setText(fixed);
                                    }
                                }
                            }
                        }
                        // Any ACTION_DOWN on the icon is consumed, valid or not, so the field does
                        // not also handle it; other events return false.
                        success = true;
                    }
                }
                return success;
            }
        });

        // Labels are kept in item order, so a label's index in this array is also its item's index
        // in filter.items.
        String[] awesome = new String[filter.items.size()];
        for (int i = 0; i < filter.items.size(); i++) {
            awesome[i] = (String)filter.items.get(i).second;
        }

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, awesome);
        itemText.setAdapter(arrayAdapter);
        itemText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the first label equal to the chosen one. The adapter draws its strings
                // from this same array, so a match is found, and with duplicate labels the first
                // item wins.
                int exists = -1;
                String chosenValue = arrayAdapter.getItem(position);
                for (int i = 0; i < awesome.length; i++) {
                    if (awesome[i].equals(chosenValue)) {
                        exists = i;
                        break;
                    }
                }
                // create the item unless it is already selected
                if (!mListener.filterDataContains(filter.name, filter.items.get(exists).first)) {
                    mListener.filterDataAdd(filter.name, filter.items.get(exists).first);
                    createTextFilterItem(flow, itemText, filter, exists);
                }

                // here we empty the view
                itemText.setText("");
            }
        });

        itemText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus the full list drops down. On both gaining and losing focus,
                // performValidation runs the validator below. Text that is not an exact label is
                // replaced by fixText's result, which may be empty, so partial text is completed
                // or wiped when focus moves.
                if (hasFocus) {
                    itemText.showDropDown();
                }
                ((AutoCompleteTextView) view).performValidation();
            }
        });

        // A tap on a field that already has focus reopens the dropdown, which a focus change alone
        // would not do.
        itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.hasFocus()) {
                    itemText.showDropDown();
                }
            }
        });

        // The validator is also a YinzValidator, so the add-icon handler can recover the matched
        // pair and this row's filter from the field alone.
        itemText.setValidator(new YinzValidator() {
            @Override
            public boolean isValid(CharSequence text) {

                for (Pair pair: filter.items) {
                    String itemValue = (String) pair.second;
                    if (text.toString().equals(itemValue)) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Text of zero or one character returns empty, which clears the field when
                // validation replaces it.
                if (invalidText.length() > 1) {
                    for (Pair pair : filter.items) {
                        String itemValue = (String) pair.second;
                        if (itemValue.toLowerCase(Locale.US).contains(invalidText.toString().toLowerCase())) {
                            return itemValue;
                        }
                    }
                }
                return "";
            }

            @Override
            public Pair<String, String> returnValid(String input) {
                // Returns null when no label equals the input. The add-icon handler calls it only
                // after isValid succeeded, so it gets a pair there.
                Pair<String, String> p = null;
                Pair<String, String> returning = p;
                for (Pair pair : filter.items) {
                    String itemValue = (String) pair.second;
                    if (itemValue.equals(input)) {
                        returning = pair;
                        break;
                    }
                }
                return returning;
            }

            @Override
            public VideoFilter returnFilter() {
                return filter;
            }
        });
        filterContainer.addView(inflate_item);
    }

    /**
     * Adds one chip to flow for returnFilter.items at index, showing its label with a trailing
     * remove icon. It does not report the key to mListener; callers do that first when needed.
     * When autocomplete is non-null it is emptied after the chip is added; selected passes null.
     */
    private void createTextFilterItem(final FlowLayout flow, AutoCompleteTextView autocomplete, final VideoFilter returnFilter, final int index) {
        final FontTextView tv = new FontTextView(mContext);

        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch in the remove-icon area removes the item key under the filter name, and
                // the chip itself, on ACTION_DOWN. All events in that area are consumed, while
                // touches on the label fall through.
                if (event.getRawX() >= (tv.getRight() - tv.getTotalPaddingRight())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Pair toRemove = returnFilter.items.get(index);
                        mListener.filterDataRemove(returnFilter.name, (String) toRemove.first);
                        // v is the chip itself, so only this chip leaves the FlowLayout.
                        flow.removeView(v);
                    }
                    return true;
                }
                return false;
            }
        });

        Drawable background = ContextCompat.getDrawable(mContext, R.drawable.filter_video_text_background);
        Drawable tab = DrawableCompat.wrap(background);
        tab.mutate();
        DrawableCompat.setTint(tab, ContextCompat.getColor(mContext, com.alletec.storyteller.R.color.team_primary));
        tv.setBackground(tab);
        tv.setTextColor(ContextCompat.getColor(mContext, com.pelrero.ads.R.color.text_white));

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_remove);
        if (drawable != null) {
            Drawable x = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(x.mutate(), getResources().getColor(com.pelrero.ads.R.color.text_white));

            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
            tv.setCompoundDrawables(null, null, x, null);
            tv.setCompoundDrawablePadding(convertDpToPx(5));
            tv.setPadding(convertDpToPx(5), 0, convertDpToPx(5), 0);
        }
        tv.setGravity(Gravity.CENTER);

        String filterText = (String) returnFilter.items.get(index).second;
        tv.setText(filterText);

        flow.addView(tv);

        // Margins can be set only after addView, once FlowLayout has supplied its own LayoutParams
        // for the chip.
        int textinnerMargin = convertDpToPx(5);
        ((FlowLayout.LayoutParams) tv.getLayoutParams())
                .setMargins(textinnerMargin, textinnerMargin, textinnerMargin, textinnerMargin);

        // This 10dp padding on every side replaces the 5dp horizontal padding set together with
        // the icon above.
        int paddingX = convertDpToPx(10);
        tv.setPadding(paddingX, paddingX, paddingX, paddingX);

        if (autocomplete != null) {
            autocomplete.setText("");
        }
    }

    /**
     * Converts dp to pixels using the screen's horizontal physical dpi over the 160-dpi baseline,
     * then rounds. For example, with xdpi 320, 10dp gives 10 × 2 = 20px; with xdpi 240, 5dp gives
     * 7.5, rounded to 8.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Applies a selection map of filter name to item keys onto the rows. With saved true, from a
     * chosen preset, it first clears everything and then re-adds each matched key to mListener.
     * With saved false, from onCreateView, only the UI changes. Keys with no matching item are
     * skipped. A non-null name becomes activePreset.
     */
    @Override
    public void selected(HashMap<String, LinkedList<String>> data, boolean saved, String name) {

        if (saved) {
            clear();
        }

        if (name != null) {
            activePreset = name;
        }

        // For each filter name, the container is scanned for LinearLayout rows tagged with a
        // VideoFilter of that name.
        for (String filterNames : data.keySet()) {
            int team = 0;
            if (Config.APP_ID.equals("NBA_NYK")) {
                team = 1;
            }
            for (int i = 0; i < filterContainer.getChildCount(); i++) {
                View v = filterContainer.getChildAt(i);
                if (v != null && v instanceof LinearLayout && v.getTag() != null && v.getTag() instanceof VideoFilter) {
                    VideoFilter filter = (VideoFilter) v.getTag();
                    if (filter.name.equals(filterNames)) {
                        // the buttons need to be in the same order as the filters are to select the actual item
                        VideoFilter usingFilter = filter;
                        // For each key, ii tracks the position in items so a text row gets a chip
                        // for the right entry. For example, with items (a, A) and (b, B) and key
                        // b, the match comes at ii 1 and adds chip B.
                        for (String item : data.get(filterNames)) {
                            int ii = 0;
                            for (Pair filterItem : usingFilter.items) {
                                if (((String) filterItem.first).equals(item)) {
                                    if (usingFilter.filterType == 0 || usingFilter.filterType == 3) {
                                        FlowLayout fl = (FlowLayout) v.findViewById(R.id.filter_video_flow_layout);
                                        if (usingFilter.filterType == 3) {
                                            // Type 3 rows lay out their restored chips vertically.
                                            fl.setOrientation(LinearLayout.VERTICAL);
                                        }
                                        if (fl != null) {
                                            if (saved) {
                                                mListener.filterDataAdd(filter.name, (String) filterItem.first);
                                            }
                                            createTextFilterItem(fl, null, usingFilter, ii);
                                        }
                                    } else if (usingFilter.filterType == 1) {
                                        LinearLayout layout = (LinearLayout) v.findViewById(R.id.filter_video_button_layout);
                                        if (layout != null) {
                                            for (int k = 0; k < layout.getChildCount(); k++) {
                                                View z = layout.getChildAt(k);
                                                if (z instanceof Button && z.getTag() != null && z.getTag() instanceof Pair) {
                                                    Button tv = (Button) layout.getChildAt(k);
                                                    Pair equality = (Pair) tv.getTag();
                                                    // Buttons carry their item pair as tag, so Pair
                                                    // equality picks the button for this item.
                                                    // setSelected marks it without firing its click
                                                    // listener, so nothing is toggled or reported twice.
                                                    if (equality.equals(filterItem)) {
                                                        tv.setSelected(true);
                                                        if (saved) {
                                                            mListener.filterDataAdd(filter.name, (String) equality.first);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ii++;
                            }
                        }
                    }
                    // Counts every tagged filter row visited, matched or not. A type 2 image row
                    // carries no tag and so never advances it.
                    team++;
                }
            }
        }
    }

    /**
     * Extends the platform validator so the add-icon handler can ask which item pair a valid text
     * matches and which filter the field belongs to.
     */
    public interface YinzValidator extends AutoCompleteTextView.Validator {
        Pair<String, String> returnValid(String input);
        VideoFilter returnFilter();
    }

    /**
     * Callback from PresetAdapter's OnPresetSelected. Only mListener's preset list changes here;
     * this method does not refresh the adapter.
     */
    @Override
    public void remove(int position) {
        mListener.removePreset(position);
    }

    /**
     * Slides the preset list in from the right edge to 200dp short of it, or back out, by
     * animating translationX over 500 ms. For example, with a width of 1080px and xdpi 320, 200dp
     * is 400px, so showing moves the list from 1080 to 680. The list is made visible before
     * sliding in and is set GONE only when the slide out ends, so it stays drawn throughout the
     * animation.
     */
    public void hideShowPresetBar(boolean showing) {
        ObjectAnimator translate;
         if (showing) {
            translate = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, widthOfScreen, (widthOfScreen- convertDpToPx(200)));
            presetRecyclerView.setVisibility(View.VISIBLE);
            translate.setDuration(500);
            translate.start();
        } else {
            translate = ObjectAnimator.ofFloat(presetRecyclerView, View.TRANSLATION_X, (widthOfScreen - convertDpToPx(200)), widthOfScreen);
            translate.addListener(new Animator.AnimatorListener() {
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
            translate.setDuration(500);
            translate.start();
        }
    }

    public void setupSwipeToDelete() {
        // Swipe left only, with no drag directions; onMove returns false, so items are not
        // reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // The drawables are made on the first draw rather than at construction; initiated
            // stops this from repeating.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(mContext, R.drawable.icon_trash);
                if (xMark != null) {

                    xMark = DrawableCompat.wrap(xMark);
                    DrawableCompat.setTint(xMark.mutate(), Color.parseColor("#f0ebebeb"));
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
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Removal goes through PresetAdapter.remove with the holder's adapter position.
                int position = viewHolder.getAdapterPosition();
                ((PresetAdapter)presetRecyclerView.getAdapter())
                        .remove(position);

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder
                viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // -1 is RecyclerView.NO_POSITION, as while the item is being removed; nothing is
                // drawn then.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // dX is negative while swiping left, so the red area runs from the item's right
                // edge back by the swipe distance. For example, a right edge of 1000 and dX of
                // -300 fill 700 to 1000.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();

                // The trash icon sits 15dp in from the right edge and is centred vertically; its
                // height is taken from the intrinsic width.
                int left = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int right = itemView.getRight() - xMarkMargin;
                int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int bottom = top + intrinsicHeight;
                xMark.setBounds(left, top, right, bottom);

                xMark.draw(c);

                // Drawing the default item last puts the moved row over the red background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        // Attaching lets ItemTouchHelper detect swipes on the preset list and call the callback
        // above.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(presetRecyclerView);
    }

    /**
     * Host-side store of filter selections, keyed by filter name with item keys as values, plus
     * the saved presets, each a VideoKeyValuePair wrapping such a map.
     */
    public interface SearchVideoInterface {
        /**
         * The search button sends search(true).
         */
        void search(boolean show);
        void filterClear();
        void filterDataAdd(String key, String value);
        void filterDataRemove(String cacheKey, String value);
        boolean filterDataContains(String cacheKey, String value);

        ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> getPresets();
        void addPreset(String presetName);
        void removePreset(int position);
    }
}
