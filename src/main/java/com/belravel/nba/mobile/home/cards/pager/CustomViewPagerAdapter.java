/*
 * A pager adapter whose pages are pre-built view holders, each bound to one item of a carousel
 * card's list data. The owner adds holders with addView, and the page count is the number of
 * holders, not the size of the data. When a page is created, its holder is bound to a wrapper
 * card. The wrapper delegates to the source card but exposes only that page's item, a style with
 * no background image or shadow, and the page index. The holder's view is then moved into the
 * pager, and every page reports the same width fraction given at construction.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.Layout;
import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {
    /**
     * Holders are kept in page order, and holder i shows data item i.
     */
    private List<BaseViewHolder> mViewList = new ArrayList<>();
    private float pageWidth;
    /**
     * Stays null when the card's data is not a List; pages are then returned without being bound
     * or added to the container.
     */
    private List<?> dataItems;
    private ShadowCard card;

    /**
     * card must be non-null, because its data is read right away.
     */
    public CustomViewPagerAdapter(float pageWidth, ShadowCard card) {
        this.pageWidth = pageWidth;
        this.card = card;
        if(card.getData() instanceof List) {
            dataItems = (List<?>) card.getData();
        }
    }

    public void addView(BaseViewHolder viewHolder) {
         mViewList.add(viewHolder);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BaseViewHolder viewHolder = mViewList.get(position);
        // Binding and adding happen only when there is a holder and the data list is non-empty.
        // getData reads the item lazily, so there must never be more holders than items.
        if(viewHolder!= null && card != null && dataItems != null && dataItems.size() > 0) {
            viewHolder.bind(new ShadowCard() {
                @Override
                public Object getData() {
                    // The single item is wrapped so the holder receives a one-element list; for
                    // example, item 2 becomes a list holding only item 2.
                    return cardDataToList(dataItems.get(position));
                }

                @Override
                public Style getStyle() {
                    // A copy, so the cleared background image and hidden shadow stay on this
                    // page and the card's own Style keeps them.
                    Style style = new Style(card.getStyle());
                    style.setCardBackgroundImageUrl("");
                    style.setShadowVisible(false);
                    return style;
                }

                @Override
                public Card.CardType getCardType() {
                    return card.getCardType();
                }

                @Override
                public Card.ContentType getContentType() {
                    return card.getContentType();
                }

                @Override
                public Card.Parameters getParameters() {
                    return card.getParameters();
                }

                @Override
                public Layout getLayout() {
                    return card.getLayout();
                }

                @Override
                public String getResolvedPreset() {
                    return card.getResolvedPreset();
                }

                @Override
                public Boolean hasCardHeader() {
                    return card.hasCardHeader();
                }

                @Override
                public int getStartingColumnIndex() {
                    return card.getStartingColumnIndex();
                }

                @Override
                public String getAnalyticsId() {
                    return  card.getAnalyticsId();
                }

                @Override
                public String getInternalName() {
                    return  card.getInternalName();
                }

                @Override
                public int getCarouselPosition() {
                    // Unlike the other getters, this one reports the page index rather than a
                    // value from the source card.
                    return position;
                }

                @Override
                public HashMap<String, String> getAdditionalCardData() {
                    return card.getAdditionalCardData();
                }
            });

            // A view can have only one parent. Detaching it from an earlier container prevents
            // addView from throwing IllegalStateException when the page is created again.
            if (viewHolder.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) viewHolder.itemView.getParent()).removeView(viewHolder.itemView);
            }

            container.addView(viewHolder.itemView);

        }

        // The itemView is the key object for the page, which isViewFromObject matches by identity.
        return viewHolder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Lets the holder release what it set up before its view leaves the container; the holder
        // stays in mViewList for later reuse.
        mViewList.get(position).onDetachedFromWindow();
        container.removeView((View) object);
    }

    public void clearAllViews() {
        // Only empties the holder list; the pager sees the new count only after
        // notifyDataSetChanged.
        mViewList.clear();
    }

    @Override
    public float getPageWidth(int position) {
        // The same fraction applies to every page; for example, 0.8 gives each page 80% of the
        // pager's width.
        return pageWidth;
    }

    private <T> List<T> cardDataToList(T t) {
        List<T> itemList = new ArrayList<>();
        itemList.add(t);
        return itemList;
    }

    public List<?> getDataItems() {
        return dataItems;
    }

    /**
     * Returns the live list, so changes made by the caller alter the pages.
     */
    public List<BaseViewHolder> getViewsList() {
        return mViewList;
    }
}
