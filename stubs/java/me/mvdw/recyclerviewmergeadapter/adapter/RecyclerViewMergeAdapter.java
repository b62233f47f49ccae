/*
 * Stands in for me.mvdw.recyclerviewmergeadapter's RecyclerViewMergeAdapter (not on Maven Central),
 * written from its one caller (home MixedMediaListFragment): a RecyclerView adapter showing the
 * items of several adapters one after another.
 */
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /** Merged view type n stands for local view type viewTypes[n][1] of adapter viewTypes[n][0]. */
    private final List<int[]> viewTypes = new ArrayList<>();
    private final List<RecyclerView.Adapter> viewTypeAdapters = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver childObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(childObserver);
    }

    /** Removes the adapter at this index, if there is one. */
    public void removeAdapter(int index) {
        if (index >= 0 && index < adapters.size()) {
            adapters.remove(index).unregisterAdapterDataObserver(childObserver);
        }
    }

    public void clearAdapters() {
        for (RecyclerView.Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(childObserver);
        }
        adapters.clear();
        viewTypes.clear();
        viewTypeAdapters.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                int localType = adapter.getItemViewType(position);
                for (int i = 0; i < viewTypes.size(); i++) {
                    if (viewTypeAdapters.get(i) == adapter && viewTypes.get(i)[1] == localType) {
                        return i;
                    }
                }
                viewTypes.add(new int[]{adapters.indexOf(adapter), localType});
                viewTypeAdapters.add(adapter);
                return viewTypes.size() - 1;
            }
            position -= adapter.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at merged position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewTypeAdapters.get(viewType).onCreateViewHolder(parent, viewTypes.get(viewType)[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            position -= adapter.getItemCount();
        }
    }
}
