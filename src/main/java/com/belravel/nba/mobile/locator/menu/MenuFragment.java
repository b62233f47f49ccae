/*
 * Shows the details of one amenity: its name, its section, an optional image and its food and
 * beverage lists. ButterKnife binds the layout's views in onCreateView and releases them in
 * onDestroyView. setData fills those views, so it only works between those two calls, while the
 * view fields are non-null. Each list goes through populateMenu, which hides its label and value
 * when the list is empty and otherwise shows the items joined by a separator. The layout's button
 * hands control back to the hosting WebLocatorActivity to show the map.
 */
package com.belravel.nba.mobile.locator.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;

import java.util.ArrayList;

public class MenuFragment extends YinzSupportFragment implements View.OnClickListener
{
    private boolean fromMap;

    /**
     * Returned by ButterKnife.bind in onCreateView and held so onDestroyView can release the
     * bindings that fill the annotated view fields below.
     */
    private Unbinder unbinder;

    @BindView(R.id.menu_activity_name)
    TextView mActivityName;
    @BindView(R.id.menu_activity_section)
    TextView mActivitySection;
    @BindView(R.id.menu_activity_food_label)
    TextView mFoodLabel;
    @BindView(R.id.menu_activity_food_value)
    TextView mFoodValue;
    @BindView(R.id.menu_activity_beverage_label)
    TextView mBeverageLabel;
    @BindView(R.id.menu_activity_beverage_value)
    TextView mBeverageValue;
    @BindView(R.id.menu_activity_image)
    ImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fanzone_locator_menu_activity, container, false);
        // Binding fills the @BindView fields from this root and wires the @OnClick method to the
        // button.
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Unbinding sets every bound view field back to null, so setData called after this point
        // throws NullPointerException.
        unbinder.unbind();
    }

    @Override
    public int getAnalyticsMajorResource(){
        return R.string.analytics_res_major_locator_menu;
    }

    /**
     * An empty or null list hides both views, because a label would be pointless alone. Several
     * items are trimmed and joined: ["Hot dog ", "Fries"] becomes "Hot dog" + separator + "Fries".
     * A single item is set as it is, without trimming.
     */
    private void populateMenu(TextView labelView, TextView valueView, ArrayList<String> items){
        if(items == null || items.size() < 1){
            labelView.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            return;
        }

        labelView.setVisibility(View.VISIBLE);
        valueView.setVisibility(View.VISIBLE);

        if(items.size() == 1)
            valueView.setText(items.get(0));
        else {
            StringBuilder foodItems = new StringBuilder();
            // The loop stops one short of the end, so the separator goes only between items and
            // never after the last one.
            for (int i = 0; i < items.size() - 1; i++) {
                foodItems.append(items.get(i).trim());
                foodItems.append(getString(R.string.amenities_menu_item_list_separator));
            }
            foodItems.append(items.get(items.size() - 1).trim());
            valueView.setText(foodItems.toString());

        }
    }

    @OnClick(R.id.menu_activity_button)
    public void onClick() {
        // getActivity is null once the fragment is detached. The cast requires the host to be a
        // WebLocatorActivity; any other host throws ClassCastException.
        if(getActivity() != null)
            ((WebLocatorActivity) getActivity()).viewMapFromMenu();
    }

    public void setData(Amenity amenity, String sectionName, boolean fromMap){
        this.fromMap = fromMap;
        mActivityName.setText(amenity.name);
        mActivitySection.setText(sectionName);

        // TextUtils.isEmpty treats null and "" alike. Either one hides the image view instead of
        // leaving an empty slot.
        if(!TextUtils.isEmpty(amenity.imgUrl)) {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(amenity.imgUrl).into(image);
        } else image.setVisibility(View.GONE);

        populateMenu(mFoodLabel, mFoodValue, amenity.food);
        populateMenu(mBeverageLabel, mBeverageValue, amenity.beverages);
    }

}
