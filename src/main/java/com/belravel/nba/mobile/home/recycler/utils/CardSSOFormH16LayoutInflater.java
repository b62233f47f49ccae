/*
 * Builds one view per form field and holds the form's two maps: the profile values loaded for the
 * form and the edits the user makes. getFieldLayoutView wraps each field in a padded vertical
 * container with a title, an input and a hidden error text, choosing the input by the field's
 * type. Every input starts from currentValue, so a pending edit wins over the loaded value.
 * Pickers are text views that open a list dialog; country and state lists are fetched by blocking
 * calls on a fresh thread, and the results return to the main thread through mainHandler before
 * any view is touched.
 */
package com.belravel.nba.mobile.home.recycler.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.recycler.MiscDataProvider;
import com.belravel.nba.mobile.infogate.data.CountryData;
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData;
import com.belravel.nba.mobile.infogate.data.StateData;
import com.belravel.nba.mobile.util.TextPickerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Builds the views of the fields of an SSO form card (H16) and keeps the form's data: the profile
 * values read for the form (old) and the user's pending edits (new), which every edit reports to
 * the listener. Field types: "dropdown" (a pick among the field's options), "address" (country
 * and state pickers, lists from the SSO country/state files), "push" (turns push on with the
 * default tags), anything else a text input. Fields that are not editable show their value only.
 */
public class CardSSOFormH16LayoutInflater {

    private final LayoutInflater layoutInflater;
    private final Context context;
    private final MiscDataProvider provider;
    private final ProfileUpdateListener listener;
    private final CoroutineScope coroutineScope;
    private final CardSSOFormH16NetworkHelper networkHelper;
    /**
     * Handler on the main looper; loadInBackground posts its results through it, so dialogs and
     * views are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending edits keyed by profile key; currentValue prefers these over the loaded values.
     */
    private HashMap<String, String> newProfileData = new HashMap<>();
    /**
     * Profile values the form was opened with, read when no edit exists for a key.
     */
    private Map<String, String> oldProfileData = new HashMap<>();

    public CardSSOFormH16LayoutInflater(LayoutInflater layoutInflater, Context context, MiscDataProvider provider,
                                        ProfileUpdateListener listener, CoroutineScope coroutineScope) {
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.provider = provider;
        this.listener = listener;
        this.coroutineScope = coroutineScope;
        this.networkHelper = new CardSSOFormH16NetworkHelper(coroutineScope);
    }

    public HashMap<String, String> getNewProfileData() {
        // Returns the live map, not a copy, so changes made through it change what currentValue
        // returns.
        return newProfileData;
    }

    public void setNewProfileData(Map<String, String> newProfileData) {
        // Copies the given map, so later changes to the caller's map do not reach the form.
        this.newProfileData = new HashMap<>(newProfileData);
    }

    public Map<String, String> getOldProfileData() {
        return oldProfileData;
    }

    public void setOldProfileData(Map<String, String> oldProfileData) {
        // Keeps the caller's map itself, so changes the caller makes afterwards show in fields
        // built from then on.
        this.oldProfileData = oldProfileData;
    }

    public ProfileUpdateListener getListener() {
        return listener;
    }

    public MiscDataProvider getProvider() {
        return provider;
    }

    public CoroutineScope getCoroutineScope() {
        return coroutineScope;
    }

    /** The view of one field, sized by the field's weight within its row. */
    public View getFieldLayoutView(InfoGateFieldData field, ViewGroup parent, Style style) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPixels(6);
        container.setPadding(padding, padding, padding, padding);
        // A null weight counts as 0, which gives a full-width field. With a positive weight the
        // width is 0 and the weight shares out the free space; for example, weights 1 and 2 in one
        // horizontal row give a third and two thirds.
        double weight = field.getWeight() != null ? field.getWeight() : 0;
        container.setLayoutParams(weight > 0
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) weight)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(field.getTitle())) {
            TextView label = new TextView(context);
            label.setText(field.getTitle());
            label.setTextColor(style.getCardSecondaryTextColor(context));
            container.addView(label);
        }
        // The error text is made before the input so the dropdown and address listeners can be
        // handed it, and it is added last so it sits below the input. It starts GONE and takes no
        // space.
        TextView error = new TextView(context);
        error.setTextColor(style.getCardPrimaryTintColor(context));
        error.setVisibility(View.GONE);

        // The type is compared in lower case, so "Dropdown" and "DROPDOWN" both choose the
        // dropdown; a null or unknown type gives a text input.
        String type = field.getType() == null ? "" : field.getType().toLowerCase();
        switch (type) {
            case "dropdown":
                inflateDropDownFormField(field, container, error, style);
                break;
            case "address":
                inflateAddressFormField(field, container, error, style);
                break;
            case "push":
                inflatePushFormField(field, container, style);
                break;
            default:
                inflateRawTextFormField(field, container, style);
                break;
        }
        container.addView(error);
        return container;
    }

    private String currentValue(String key) {
        // When key "k" is in both maps, the edit wins; when only the loaded map has it, that value
        // is used; a null key or a key absent from both gives an empty string.
        if (key == null) return "";
        if (newProfileData.containsKey(key)) return newProfileData.get(key);
        String old = oldProfileData.get(key);
        return old != null ? old : "";
    }

    private boolean isEditable(InfoGateFieldData field) {
        // A missing editable flag counts as false, so such a field is shown read-only.
        return field.getEditable() != null && field.getEditable();
    }

    private void inflateRawTextFormField(InfoGateFieldData field, LinearLayout container, Style style) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(field.getPlaceholder());
        // The watcher is added after setText, so filling in the current value does not trigger it;
        // only later changes to the text do.
        input.setText(currentValue(field.getKey()));
        input.setTextColor(style.getCardPrimaryTextColor(context));
        input.setEnabled(isEditable(field));
        input.addTextChangedListener(new CardSSOFormH16LayoutInflaterInflateRawTextFormFieldClosure1x1(input, this, field));
        container.addView(input);
    }

    private TextView pickerView(String text, String hint, Style style, boolean editable) {
        TextView view = new TextView(context);
        int padding = UiUtils.dpToPixels(8);
        view.setPadding(padding, padding, padding, padding);
        view.setHint(hint);
        view.setText(text);
        view.setTextColor(style.getCardPrimaryTextColor(context));
        // A disabled view does not run its click listener, so the picker of a field that is not
        // editable never opens.
        view.setEnabled(editable);
        return view;
    }

    private void inflateDropDownFormField(final InfoGateFieldData field, LinearLayout container, TextView error, Style style) {
        final String oldValue = currentValue(field.getKey());
        final List<String> names = new ArrayList<>();
        // Stays empty when no option's value equals the current value, so the hint shows instead.
        String shown = "";
        if (field.getOptions() != null) {
            for (InfoGateFieldData.Option option : field.getOptions()) {
                names.add(option.getName());
                // Matching is on the option's value while the list shows names; if several options
                // carry that value, the last one's name is shown.
                if (option.getValue() != null && option.getValue().equals(oldValue)) {
                    shown = option.getName();
                }
            }
        }
        final TextView input = pickerView(shown, field.getPlaceholder(), style, isEditable(field));
        // The AtomicReference holds the current value in a mutable box that the listener can read
        // and replace between picks.
        final TextPickerDialogListener pickListener = new CardSSOFormH16LayoutInflaterInflateDropDownFormFieldListenerClosure1x1(
                input, field, new AtomicReference<>(oldValue), this, error);
        input.setOnClickListener(v -> showPicker(field.getTitle(), names, pickListener));
        container.addView(input);
    }

    private void inflateAddressFormField(final InfoGateFieldData field, LinearLayout container, final TextView error, Style style) {
        final InfoGateFieldData.Key keys = field.getKeys();
        // Without keys, both values start empty. The AtomicReference boxes let the country and
        // state listeners share and change the chosen country and state after this method returns.
        final AtomicReference<String> oldCountryID = new AtomicReference<>(keys != null ? currentValue(keys.getCountry()) : "");
        final AtomicReference<String> oldState = new AtomicReference<>(keys != null ? currentValue(keys.getState()) : "");
        // The default country is used only when the profile has no country, and it is set before
        // the pickers are built, so it is what the country view first shows.
        if (TextUtils.isEmpty(oldCountryID.get()) && !TextUtils.isEmpty(field.getDefaultCountry())) {
            oldCountryID.set(field.getDefaultCountry());
        }
        InfoGateFieldData.Validation validation = field.getValidation();
        // No validation, or no allowed-countries list, leaves null here; the same holds for the
        // allowed states below.
        final AtomicReference<List<String>> allowedCountries = new AtomicReference<>(
                validation != null && validation.getAllowedCountries() != null ? validation.getAllowedCountries().getElements() : null);
        final AtomicReference<List<String>> allowedStates = new AtomicReference<>(
                validation != null && validation.getAllowedStates() != null ? validation.getAllowedStates().getElements() : null);

        // The country view shows the stored country ID, not its name.
        final TextView country = pickerView(oldCountryID.get(), "Country", style, isEditable(field));
        final TextView state = pickerView(oldState.get(), "State", style, isEditable(field));
        container.addView(country);
        container.addView(state);

        // Each tap fetches the country list again on a new thread; if loading fails, the result is
        // null and the picker opens with no entries.
        country.setOnClickListener(v -> loadInBackground(() -> loadCountries(), countries -> {
            // Keyed by country ID in list order; a repeated ID keeps its first position and the
            // last name, and entries without a country are skipped.
            Map<String, String> countryMap = new LinkedHashMap<>();
            if (countries != null && countries.getCountries() != null) {
                for (CountryData.Countries entry : countries.getCountries()) {
                    if (entry.getCountry() != null) {
                        countryMap.put(entry.getCountry().getCountryID(), entry.getCountry().getCountryName());
                    }
                }
            }
            showPicker(field.getTitle(), new ArrayList<>(countryMap.values()),
                    new CardSSOFormH16LayoutInflaterInflateAddressFormFieldCListenerClosure2x1(country, countryMap, oldCountryID,
                            allowedCountries, this, field, error, state, allowedStates, oldState));
        }));

        // the state picker follows the country already chosen
        BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new CardSSOFormH16LayoutInflaterInflateAddressFormFieldClosure2x1x1(oldCountryID, this, state, error, field, allowedStates, oldState));
    }

    /** Offers the states of the country on the state view; a pick is checked against the allowed states. */
    public void setStatePicker(final String countryId, final TextView stateEdit, final TextView error, final InfoGateFieldData field,
                               final List<String> allowedStates, final String oldState) {
        // Until the state list arrives, the state view keeps its previous click listener, which on
        // a newly built field is none, so taps do nothing.
        loadInBackground(() -> loadStates(countryId), states -> {
            Map<String, String> stateMap = new LinkedHashMap<>();
            if (states != null && states.getStates() != null) {
                for (StateData.States entry : states.getStates()) {
                    stateMap.put(entry.getStateAbbreviation(), entry.getStateName());
                }
            }
            final TextPickerDialogListener pickListener = new CardSSOFormH16LayoutInflaterSetStatePickerSListenerClosure(
                    stateEdit, stateMap, oldState != null ? oldState : "",
                    allowedStates != null ? allowedStates : new ArrayList<String>(), this, field, error);
            final List<String> names = new ArrayList<>(stateMap.values());
            // Replaces any earlier click listener, so only the most recently loaded state list is
            // offered.
            stateEdit.setOnClickListener(v -> showPicker(field.getTitle(), names, pickListener));
        });
    }

    private void inflatePushFormField(final InfoGateFieldData field, final LinearLayout container, final Style style) {
        ImageView icon = new ImageView(context);
        // A generated ID and a fixed tag let updateActionIconStyle find this icon inside the
        // container later.
        icon.setId(View.generateViewId());
        icon.setTag(ACTION_ICON_TAG);
        int size = UiUtils.dpToPixels(32);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        if (!TextUtils.isEmpty(field.getIconUrl())) {
            Picasso.get().load(field.getIconUrl()).into(icon);
        }
        container.addView(icon);
        // The icon is first tinted from the current push registration, so an already registered
        // user sees it as done.
        updateActionIconStyle(field, container, style, BetterC2DMManager.isRegistered());
        // The whole container is the click target; optIn is asked to turn push on and gets a
        // closure holding this inflater, the field, the container and the style.
        container.setOnClickListener(v ->
                BetterC2DMManager.optIn(true, new CardSSOFormH16LayoutInflaterHandlePushClosure1x1x1(this, field, container, style)));
    }

    private static final String ACTION_ICON_TAG = "sso form action icon";

    /** Tints the field's action icon: the primary tint once the action is done, else the tertiary tint. */
    public void updateActionIconStyle(InfoGateFieldData field, View container, Style style, boolean done) {
        // findViewWithTag searches the container and its descendants by comparing tags with
        // equals; when no ImageView carries the tag, nothing is tinted.
        View icon = container.findViewWithTag(ACTION_ICON_TAG);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setColorFilter(done ? style.getCardPrimaryTintColor(context) : style.getCardTertiaryTintColor(context));
        }
    }

    private void showPicker(String title, final List<String> names, final TextPickerDialogListener pickListener) {
        // The names are copied into an array when the dialog is built, so the index the dialog
        // reports maps straight to a name.
        final String[] items = names.toArray(new String[0]);
        // Selecting an item passes the chosen name to onSelection; cancelling passes an empty
        // string to onCancellation.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> pickListener.onSelection(items[which]))
                .setOnCancelListener(dialog -> pickListener.onCancellation(""))
                .show();
    }

    private CountryData loadCountries() throws InterruptedException {
        // runBlocking holds the calling thread until the suspending request finishes, so both
        // loaders run only inside loadInBackground, off the main thread.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> networkHelper.getCountryList(context, continuation));
    }

    private StateData loadStates(String countryId) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> networkHelper.getStateList(countryId, context, continuation));
    }

    /**
     * Load may throw a checked exception, which lets the blocking loaders be passed as lambdas.
     */
    private interface Load<T> {
        T load() throws Exception;
    }

    private interface Loaded<T> {
        void loaded(T result);
    }

    /** Runs a blocking load off the main thread and hands its result (null on failure) back on it. */
    private <T> void loadInBackground(final Load<T> load, final Loaded<T> loaded) {
        // One new thread per call. An exception is printed and leaves the result null, so loaded
        // always runs, with null on failure.
        new Thread(() -> {
            T result = null;
            try {
                result = load.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy is needed because result is reassigned, and a lambda can capture only
            // an effectively final local.
            final T value = result;
            // Posting to the main handler runs loaded on the main thread, where it builds dialogs
            // and changes views.
            mainHandler.post(() -> loaded.loaded(value));
        }).start();
    }
}
