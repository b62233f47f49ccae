/*
 * Binds a slide's items to grid cells and tracks which are selected, starting from the ids it is
 * given. Tapping a cell toggles it, and new picks are capped at the slide's maximum with a toast.
 * The selectedItems list and the currentSelections counter are updated together. getSelectedItems
 * hands out the list only when the minimum is met, and returns null otherwise.
 */
package com.belravel.nba.mobile.personalization.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.data.Item;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationCellBinding;

import java.util.ArrayList;
import java.util.List;

public class SSOPersonalizationRecyclerViewAdapter extends RecyclerView.Adapter<SSOPersonalizationRecyclerViewAdapter.ViewHolder> {

    /**
     * Taken from the slide; getItemCount treats null as zero rows.
     */
    private List<Item> items;
    private List<Item> selectedItems;

    private int minSelections;
    private int maxSelections;
    private int currentSelections;
    





    /**
     * Compares each item with each saved id, so the selection follows slide order. For items 1,2,3
     * and ids ["3","1"] the result is [item1, item3]. Ids that are not in the slide are ignored,
     * and an id listed twice adds its item twice.
     */
    public SSOPersonalizationRecyclerViewAdapter(Slide slide, List<String> selectedItemIds){
        this.items = slide.getItems();
        selectedItems = new ArrayList<>();

        //Add Selected Items
        for (Item item : items){


            for (String selectedId : selectedItemIds){

                if (item.getId().equals(selectedId)){
                    selectedItems.add(item);
                }
            }
        }

        // The counter starts from the matched items and from then on moves only with taps.
        this.currentSelections = selectedItems.size();
        this.maxSelections = slide.getMaximumSelections();
        this.minSelections = slide.getMinimumSelections();
    }






    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutSsoPersonalizationCellBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_sso_personalization_cell, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.binding.setItem(item);

        // Selection state comes from the list, using Item.equals, so recycled cells redraw the
        // right overlay.
        if (selectedItems.contains(item)){
            holder.binding.personalizationIconOverlay.setSelected(true);
            holder.binding.personalizationIconOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.binding.personalizationIconOverlay.setSelected(false);
            holder.binding.personalizationIconOverlay.setVisibility(View.GONE);
        }


        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The overlay's selected flag, set at bind time and on each tap, decides whether
                // this tap selects or deselects.
                if (!holder.binding.personalizationIconOverlay.isSelected()){





                    // With a maximum of 3 and 3 already chosen, 3 + 1 > 3 rejects the tap.
                    if (currentSelections + 1 <= maxSelections) {
                        holder.binding.personalizationIconOverlay.setSelected(true);

                        currentSelections++;

                        holder.binding.personalizationIconOverlay.setVisibility(View.VISIBLE);
                        selectedItems.add(holder.binding.getItem());
                    } else {
                        Toast.makeText(holder.itemView.getContext(),"Already at the max number of items selected",Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Removes the item bound to this holder, keeping the counter and the list in
                    // step.
                    currentSelections--;
                    holder.binding.personalizationIconOverlay.setSelected(false);
                    holder.binding.personalizationIconOverlay.setVisibility(View.GONE);
                    selectedItems.remove(holder.binding.getItem());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size(): 0;
    }

    public List<Item> getSelectedItems() {
        // Returns the live list rather than a copy. With a minimum of 2 and one pick it returns
        // null.
        if (selectedItems.size() >= minSelections){
            return selectedItems;
        } else {
            return null;
        }
    }



    /**
     * Keeps the cell binding so bind and click code can reach the overlay and the bound item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LayoutSsoPersonalizationCellBinding binding;

        public ViewHolder(LayoutSsoPersonalizationCellBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
