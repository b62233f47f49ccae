/*
 * Loads the emoji manifest once in a retained fragment and hands it to the host activity through
 * TaskCallbacks. newInstance puts the URL in the arguments, and onCreate starts LoaderTask with
 * it. The task downloads and parses an EmojiManifest in the background and saves its JSON in
 * SharedPreferences keyed by URL; if the download throws an IOException, it reads that saved copy
 * back instead. Because the instance is retained, onAttach and onDetach point the callback at
 * whichever activity currently hosts it, and a result that arrives while the fragment is detached
 * is dropped.
 */
package com.belravel.nbamoji.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belravel.nbamoji.EmojiManifest;
import com.belravel.nbamoji.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.Response;

public class ManifestLoaderFragment extends Fragment
{
    private TaskCallbacks mCallbacks;
    /**
     * Static, so every instance shares it; it is only read to start the task.
     */
    private static String manifestUrl;
    private static String SHARED_PREFERENCES_FILE_NAME = "Manifest Loader Fragment Shared Preferences File Name";
    private final static String MANIFEST_URL_KEY = "Manifest Url Key";

    @Override
    public void onAttach(Context context)
    {
        // The cast below throws ClassCastException if the host does not implement TaskCallbacks,
        // and it runs again on every attach, so a retained task reports to the current activity.
        super.onAttach(context);
        // This ensures that the Activity containing this fragment has
        // implemented our callback interface.
        mCallbacks = (TaskCallbacks) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the callback stops the task from reaching a destroyed activity; onPostExecute
        // checks it for null.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Retaining the instance means onCreate, and with it the download, runs once and survives
        // configuration changes instead of restarting for each new activity.
        setRetainInstance(true);

        // A fragment created without newInstance has no arguments and starts no task.
        if (getArguments() != null)
        {
            manifestUrl = getArguments().getString(MANIFEST_URL_KEY);

            // Create and execute the background task.
            mTask = new LoaderTask();
            mTask.execute(manifestUrl);
        }
    }

    public interface TaskCallbacks
    {
        void onPostExecute(EmojiManifest manifest);
    }

    private LoaderTask mTask;

    public static ManifestLoaderFragment newInstance(String manifestUrl)
    {
        ManifestLoaderFragment fragment = new ManifestLoaderFragment();

        Bundle args = new Bundle();
        args.putString(MANIFEST_URL_KEY, manifestUrl);
        fragment.setArguments(args);

        return fragment;
    }

    public class LoaderTask extends AsyncTask<String, Float, EmojiManifest>
    {
        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected EmojiManifest doInBackground(String... urls)
        {
            EmojiManifest manifest = null;

            try
            {
                final Response response = NetworkUtils.getHttpResponse(urls[0]);
                if (response != null)
                {
                    manifest = NetworkUtils.gson.fromJson(response.body().charStream(), EmojiManifest.class);

                    // getContext() is null while the fragment is detached; the cache write is then
                    // skipped, but the parsed manifest is still returned.
                    if(getContext() != null)
                    {
                        SharedPreferences preferences = getContext().getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString(urls[0], NetworkUtils.gson.toJson(manifest));

                        editor.commit();
                    }
                }
            } catch (IOException e)
            {
                if(getContext() != null)
                {
                    SharedPreferences preferences = getContext().getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

                    // The saved copy is consulted only on an IOException; a null response, meaning
                    // failure with no HTTP cache, leaves the manifest null.
                    if(preferences.contains(urls[0]))
                    {
                        String json = preferences.getString(urls[0], "");

                        manifest = NetworkUtils.gson.fromJson(json, EmojiManifest.class);
                    }
                }
                e.printStackTrace();
            }
            return manifest;
        }

        @Override
        protected void onProgressUpdate(Float... values)
        {

        }

        @Override
        protected void onPostExecute(EmojiManifest manifest)
        {
            // The callback fires only for a non-null manifest and an attached host; otherwise the
            // result is lost, since nothing here runs the task again.
            if (!isCancelled() && manifest != null && mCallbacks != null)
            {
                mCallbacks.onPostExecute(manifest);
            }

        }
    }
}
