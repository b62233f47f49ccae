/*
 * A bottom sheet that lists media options under a title and opens the URL of the option the user
 * taps. newInstance stores the title and options in the arguments bundle. setupDialog reads them
 * back, inflates the layout, and gives the list an adapter whose row holders call back into this
 * fragment. optionSelected dismisses the sheet and passes the chosen option's url to YCUrlResolver
 * with the fragment's context.
 */
package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.List;

public class MediaMultiTypeSelectionBottomSheetDialogFragment extends BottomSheetDialogFragment implements MediaOptionSelected {
    public static final String FRAGMENT_TAG = "MediaOptionSheet";
    private static final String TITLE_ARG = "TITLE ARG";
    private static final String OPTION_ARG = "OPTIONS ARG";

    /**
     * Options are stored as Serializable so they are kept with the fragment's arguments. This
     * requires every MediaMultiSelectOption in the list to be serializable.
     */
    public static MediaMultiTypeSelectionBottomSheetDialogFragment newInstance(String title, ArrayList<MediaMultiSelectOption> options){
        MediaMultiTypeSelectionBottomSheetDialogFragment f = new MediaMultiTypeSelectionBottomSheetDialogFragment();
        Bundle arg = new Bundle();
        arg.putString(TITLE_ARG, title);
        arg.putSerializable(OPTION_ARG, options);
        f.setArguments(arg);
        return f;
    }

    private RecyclerView list;

    /**
     * The dialog content is built here from the arguments, so the fragment must be created through
     * newInstance; otherwise getArguments returns null and this throws.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.media_type_selection_dialog, null);
        TextView titleView = contentView.findViewById(R.id.media_type_sel_dialog_title);
        titleView.setText(getArguments().getString(TITLE_ARG));
        list = contentView.findViewById(R.id.media_type_sel_dialog_list);
        LinearLayoutManager man = new LinearLayoutManager(getContext());
        list.setLayoutManager(man);
        // The fragment is passed as the listener, so a tap in any row ends in optionSelected.
        list.setAdapter(new Adapter((ArrayList<MediaMultiSelectOption>) getArguments().getSerializable(OPTION_ARG), this));
        dialog.setContentView(contentView);

    }

    @Override
    public void optionSelected(MediaMultiSelectOption option) {
        // The sheet is closed first, then the option's url is handed to the resolver, which
        // decides where it leads.
        dismiss();
        YCUrlResolver.get().resolveUrl(option.url, getContext());
    }

    /**
     * Holds the options list as given and shows one row per entry. A null list would throw in
     * getItemCount.
     */
    private static class Adapter extends RecyclerView.Adapter<Bindable<MediaMultiSelectOption>>{

        private List<MediaMultiSelectOption> items;
        private MediaOptionSelected listener;

        public Adapter(ArrayList<MediaMultiSelectOption> items, MediaOptionSelected listener){
            this.items = items;
            this.listener = listener;
        }

        @Override
        public Bindable<MediaMultiSelectOption> onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_type_selection_item, viewGroup, false), listener);
        }

        @Override
        public void onBindViewHolder(Bindable<MediaMultiSelectOption> vh, int i) {
            vh.bind(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each row holder keeps the listener from its adapter and shows an option's title.
     */
    private static class Holder extends Bindable<MediaMultiSelectOption> {

        TextView textView;
        MediaOptionSelected listener;

        public Holder(View itemView, MediaOptionSelected listener) {
            super(itemView);
            textView = itemView.findViewById(R.id.media_type_sel_item_txt);
            this.listener = listener;
        }

        @Override
        public void bind(final MediaMultiSelectOption data) {
            textView.setText(data.title);
            // The listener is replaced on every bind and captures the current option, so a
            // recycled row reports the option it now shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.optionSelected(data);
                }
            });
        }
    }


}
