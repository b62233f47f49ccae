/*
 * Shows links to neighbouring stories under a news article and reports its own height to a shared
 * listener. getInstance puts a NewsData in the arguments, onCreate keeps only its linkMap, and
 * onCreateView binds the views, wraps each link view in a LinkHolder and fills them through load.
 * Tapping a link finishes the current NewsActivity and starts a new one for that story's id. The
 * height is kept in a static field so a listener registered after layout still receives it.
 */
package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

public class NewsNavigationFragment extends YinzSupportFragment {

    private Unbinder unbinder;

    /**
     * Keyed Previous and Next; null until onCreate finds a NewsData or load stores a map.
     */
    private Map<String, Link> mLinks;

    @BindView(R.id.previous_link)
    View mPreviousLink;
    private LinkHolder mPreviousLinkHolder;

    @BindView(R.id.next_link)
    View mNextLink;
    /**
     * Created only on tablets, so elsewhere load leaves the next link alone.
     */
    private LinkHolder mNextLinkHolder;

    /**
     * Static and shared by every instance; 0 means no height measured yet.
     */
    private static int height = 0;

    public static NewsNavigationHeightListener heightListener;

    public static NewsNavigationFragment getInstance(NewsData data) {
        NewsNavigationFragment fragment = new NewsNavigationFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A height already known is delivered at once, so registering before or after layout both
     * work; after a 120 px layout the listener receives 120 immediately.
     */
    public static void setNewsNavigationHeightListener(NewsNavigationHeightListener listener) {
        heightListener = listener;
        if (NewsNavigationFragment.height != 0) {
            heightListener.onNavigationHeightReceived(NewsNavigationFragment.height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            NewsData data = (NewsData) getArguments().getSerializable("data");
            if (data != null) {
                mLinks = data.linkMap;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.news_navigation, container, false);

        // The fragment is bound first because the holders below bind into the mPreviousLink and
        // mNextLink views it sets.
        unbinder = ButterKnife.bind(this, view);

        mPreviousLinkHolder = new LinkHolder();
        ButterKnife.bind(mPreviousLinkHolder, mPreviousLink);
        // root has no @BindView, so it is set by hand; LinkHolder.bind shows or hides this whole
        // view.
        mPreviousLinkHolder.root = mPreviousLink;

        if (Config.isTABLET) {
            mNextLinkHolder = new LinkHolder();
            ButterKnife.bind(mNextLinkHolder, mNextLink);
            mNextLinkHolder.root = mNextLink;
            mNextLinkHolder.mNewsLinkText.setText("Previous Story");
        }

        // The fragment is already added here, so load passes its isAdded check.
        if (mLinks != null) {
            load(mLinks);
        }
        // The listener is never removed, so each layout pass re-reads the height; posting defers
        // the read until the current pass has finished.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        height = view.getHeight();
                        if (heightListener != null) {
                            heightListener.onNavigationHeightReceived(height);
                        }
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void load(Map<String, Link> linkMap) {
        // A call while not added returns before storing the map.
        if (!isAdded()) {
            return;
        }
        mLinks = linkMap;
        // Holders are null before onCreateView; an earlier call only stores mLinks, which
        // onCreateView then loads.
        if (mPreviousLinkHolder != null) {
            mPreviousLinkHolder.bind(mLinks.get("Previous"));
            mPreviousLinkHolder.mNewsLinkText.setText(getString(R.string.news_link_next));
        }
        if (mNextLinkHolder != null) {
            mNextLinkHolder.bind(mLinks.get("Next"));
        }
    }

    /**
     * Acts only inside a NewsActivity: the current screen is finished first, then a NewsActivity
     * for link.id is started, so back does not return to this article.
     */
    private void navigate(Link link) {
        if (link == null) {
            return;
        }
        if (getActivity() instanceof NewsActivity) {
            getActivity().finish();
            getActivity().startActivity(NewsActivity.getIntent(getActivity(), link.id));
        }
    }

    @OnClick(R.id.previous_link)
    public void onClickPrevious() {
        navigate(mLinks.get("Previous"));
    }

    @Optional
    @OnClick(R.id.next_link)
    public void onClickNext() {
        navigate(mLinks.get("Next"));
    }

    public static class LinkHolder {

        public View root;
        @BindView(R.id.news_link_text)
        public TextView mNewsLinkText;
        @BindView(R.id.story_title)
        public TextView mStoryTitle;
        @BindView(R.id.story_date)
        public TextView mStoryDate;
        @BindView(R.id.picture)
        public ImageView mPicture;

        /**
         * A null link hides the whole root. Otherwise the date shows as two-digit day, short month
         * and four-digit year, and the image load is posted so Picasso's fit() sizes it after
         * mPicture is laid out.
         */
        private void bind(final Link link) {
            if (link == null) {
                root.setVisibility(View.GONE);
                return;
            }
            root.setVisibility(View.VISIBLE);
            if (!"Previous".equals(link.type)) {
                mNewsLinkText.setText("");
            }
            if (link.timestamp != null) {
                DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                mStoryDate.setText(dateFormat.format(link.timestamp));
            }
            mStoryTitle.setText(link.title);
            if (!TextUtils.isEmpty(link.imageUrl)) {
                mPicture.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.get().load(link.imageUrl).fit().into(mPicture);
                    }
                });
            } else {
                mPicture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the fragment view's height in pixels.
     */
    public interface NewsNavigationHeightListener {
        void onNavigationHeightReceived(int height);
    }
}
