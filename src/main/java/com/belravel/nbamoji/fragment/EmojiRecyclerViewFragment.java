/*
 * Shows the emojis of one category in a grid. onCreate reads the Category from the arguments.
 * onCreateView inflates a RecyclerView, gives it a grid layout, item spacing and an empty adapter,
 * then starts CategoryLoaderTask on BASE_URL followed by the category id. The task fetches and
 * parses a CategoryManifest off the main thread and saves its JSON in SharedPreferences under that
 * URL; after an IOException it falls back to the saved copy. The icons it returns then replace the
 * adapter's data. BASE_URL is static and must be assigned before any view of this fragment is
 * created.
 */
package com.belravel.nbamoji.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nbamoji.Category;
import com.belravel.nbamoji.CategoryManifest;
import com.belravel.nbamoji.Emoji;
import com.belravel.nbamoji.R;
import com.belravel.nbamoji.recycler.EmojiRecyclerViewAdapter;
import com.belravel.nbamoji.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public class EmojiRecyclerViewFragment extends Fragment
{
    public static String BASE_URL;
    EmojiRecyclerViewAdapter adapter;
    Category category;
    /**
     * Preferences file holding one manifest JSON per request URL, separate from the file
     * ManifestLoaderFragment uses, so the two caches never collide.
     */
    private static String SHARED_PREFERENCES_FILE_NAME = "Emoji Recycler View Fragment Shared Preferences File Name";

    /**
     * The category travels in the arguments Bundle so the framework can hand it back when it
     * recreates the fragment; putSerializable requires Category to be Serializable.
     */
    public static EmojiRecyclerViewFragment newInstance(Category category)
    {
        EmojiRecyclerViewFragment fragment = new EmojiRecyclerViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments a default Category is used, so category is never null when
        // setupRecyclerView reads its id.
        category = getArguments() != null ? (Category) getArguments().getSerializable("category") : new Category();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_fragment, container, false);

        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView)
    {
        // GridLayoutManager places this many cells in each row, taken from an integer resource.
        int columns = getResources().getInteger(R.integer.emoji_per_row);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columns));

        // Lets RecyclerView skip measuring itself again when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(recyclerView.getContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter starts empty and only receives data when the task finishes.
        adapter = new EmojiRecyclerViewAdapter();

        CategoryLoaderTask categoryLoaderTask = new CategoryLoaderTask(recyclerView.getContext());
        // Starting the task before setAdapter is harmless, because onPostExecute runs on the main
        // thread only after this method has returned and the adapter is attached.
        categoryLoaderTask.execute(BASE_URL + category.id);

        recyclerView.setAdapter(adapter);
    }

    class CategoryLoaderTask extends AsyncTask<String, Void, ArrayList<Emoji>>
    {
        Context context;

        public CategoryLoaderTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected ArrayList<Emoji> doInBackground(String... urls)
        {
            CategoryManifest manifest = null;

            try
            {
                final Response response = NetworkUtils.getHttpResponse(urls[0]);

                // A null response means the request failed and no HTTP cache copy existed. The
                // saved preference copy is read only on an IOException, so in this case the task
                // returns null and the grid stays empty.
                if (response != null)
                {
                    manifest = NetworkUtils.gson.fromJson(response.body().charStream(), CategoryManifest.class);
                    SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // The manifest is re-serialised and stored under the full URL, so each
                    // category keeps its own entry and every successful fetch overwrites it;
                    // commit writes synchronously, which is acceptable on this background thread.
                    editor.putString(urls[0], NetworkUtils.gson.toJson(manifest));

                    editor.commit();
                }
            } catch (IOException e)
            {
                SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

                // Falls back to the last manifest saved for this exact URL, if there is one.
                if(preferences.contains(urls[0]))
                {
                    String json = preferences.getString(urls[0], "");

                    manifest = NetworkUtils.gson.fromJson(json, CategoryManifest.class);
                }
                e.printStackTrace();
            }
            // A missing manifest gives null, which onPostExecute treats as nothing to show.
            return manifest != null ? manifest.icons : null;
        }

        @Override
        protected void onPostExecute(ArrayList<Emoji> emojis)
        {
            // A cancelled or empty result leaves whatever the adapter already shows.
            if (!isCancelled() && emojis != null)
            {
                adapter.setData(emojis.toArray(new Emoji[emojis.size()]));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives every item the same margin on all four sides. With an offset of 8 px, two neighbouring
     * cells end up 16 px apart, while the grid's outer edge gets 8 px.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        /**
         * Resolves a dimension resource id to whole pixels before delegating to the pixel
         * constructor.
         */
        public ItemOffsetDecoration(Context context, int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
