/*
 * Builds a full-screen layer holding a background image and two vertical scroll-view menus, index
 * 0 pinned to the start edge and index 1 to the end edge, and slides it under the activity's
 * content view in the window decor. Menu items are kept both in a per-direction list and as child
 * views of that side's LinearLayout. openMenu shows one side and animates the content view's
 * scale, shift and optional Y turn; closeMenu animates it back and hides both sides. If
 * attachToActivity has not run, open and close only toggle visibility.
 */
package com.belravel.residemenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that lies behind the activity: opening it shrinks the activity's view (optionally turned a
 * little, "3D") towards one side and shows the menu items on the other side over a background image.
 * Directions: DIRECTION_LEFT (0) and DIRECTION_RIGHT (1).
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private static final int ANIMATION_MS = 250;

    private final Activity activity;
    private final ImageView background;
    /**
     * Indexed by direction, like menus, items and swipeDisabled; any direction other than 0 or 1
     * throws out of bounds.
     */
    private final ScrollView[] scrollViews = new ScrollView[2];
    private final LinearLayout[] menus = new LinearLayout[2];
    private final List<List<ResideMenuItem>> items = new ArrayList<>();
    private final boolean[] swipeDisabled = new boolean[2];
    private View activityView;
    private boolean use3D;
    private float scaleValue = 0.5f;
    private boolean opened;

    public ResideMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 2; i++) {
            items.add(new ArrayList<ResideMenuItem>());
            menus[i] = new LinearLayout(activity);
            menus[i].setOrientation(LinearLayout.VERTICAL);
            scrollViews[i] = new ScrollView(activity);
            scrollViews[i].addView(menus[i]);
            scrollViews[i].setVisibility(GONE);
            // Menus take only their content width but the full height, so long item lists scroll.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.gravity = i == DIRECTION_LEFT ? android.view.Gravity.START : android.view.Gravity.END;
            addView(scrollViews[i], lp);
        }
    }

    /**
     * Puts the menu behind the activity's content view in its window.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is read before the menu is inserted at index 0, so the content
        // view is what gets animated while the menu draws beneath it.
        activityView = decor.getChildAt(0);
        // The parent check keeps a second call from adding the view twice, which addView would
        // reject.
        if (getParent() == null)
            decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    public void setBackground(String imageUrl, Context context) {
        if (!TextUtils.isEmpty(imageUrl))
            Picasso.get().load(imageUrl).into(background);
    }

    public void setMenuItems(List<ResideMenuItem> menuItems, int direction) {
        items.get(direction).clear();
        menus[direction].removeAllViews();
        for (ResideMenuItem item : menuItems)
            addMenuItem(item, direction);
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        items.get(direction).add(menuItem);
        // A view can have only one parent, so the item is detached from wherever it sits before
        // joining this menu.
        if (menuItem.getParent() instanceof ViewGroup)
            ((ViewGroup) menuItem.getParent()).removeView(menuItem);
        menus[direction].addView(menuItem);
    }

    /**
     * Returns the live list, not a copy, and editing it does not change the displayed views.
     */
    public List<ResideMenuItem> getMenuItems(int direction) {
        return items.get(direction);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        opened = true;
        scrollViews[direction].setVisibility(VISIBLE);
        scrollViews[1 - direction].setVisibility(GONE);
        if (activityView != null) {
            // Shifts the content by the width lost to scaling, away from the opened menu: width
            // 1080 and scale 0.5 give +540 px for the left menu and -540 px for the right.
            float shift = getWidth() * (1 - scaleValue) * (direction == DIRECTION_LEFT ? 1 : -1);
            activityView.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(shift)
                    .rotationY(use3D ? (direction == DIRECTION_LEFT ? -10 : 10) : 0).setDuration(ANIMATION_MS).start();
        }
    }

    public void closeMenu() {
        opened = false;
        if (activityView != null)
            activityView.animate().scaleX(1f).scaleY(1f).translationX(0).rotationY(0).setDuration(ANIMATION_MS).start();
        // Menus are hidden at once, while the content view is still animating back.
        for (ScrollView sv : scrollViews)
            sv.setVisibility(GONE);
    }
}
