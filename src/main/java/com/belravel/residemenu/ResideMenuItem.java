/*
 * Builds one row of a slide-out menu by inflating a layout into this LinearLayout and filling its
 * icon, title text, optional top logo and optional divider. Every constructor calls initViews
 * first to bind the child views, then sets images from resource ids or loads remote ones through
 * Picasso. The title returned by getTitle is stored apart from the displayed text.
 */
package com.belravel.residemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ResideMenuItem extends LinearLayout{

	/** menu item  icon */
	private ImageView iv_icon;
	/** menu item  title */
	private TextView tv_title;
	private ImageView topLogo;
	private String title;

	/**
	 * Only the six-argument constructor changes this, and it must do so before initViews, because
	 * initViews is where the tint is applied.
	 */
	private int tintColor = Color.WHITE;

	public ResideMenuItem(Context context) {
		super(context);
		initViews(context);
	}

	public ResideMenuItem(Context context, int icon, int title) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		// The stored title is the resolved string, while the view is given the resource id and
		// resolves it itself.
		this.title = context.getString(title);
		tv_title.setText(title);
	}

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        initViews(context);
        iv_icon.setImageResource(icon);
        this.title = title;
        tv_title.setText(title);
    }

    public ResideMenuItem(Context context, String logo)
    {
        super(context);
        initViews(context);
        // A null or empty logo leaves the logo view as the layout defines it; the title is blank
        // either way.
        if(!(logo == null||  logo.isEmpty()))
        {
            topLogo.setOnClickListener(null);
            topLogo.setVisibility(VISIBLE);
            Picasso.get().load(logo).into(topLogo);
        }

        title = "";
    }

    public ResideMenuItem(Context context, String icon, String title) {
        super(context);
        initViews(context);
        if(!icon.isEmpty()){
            Picasso.get().load(icon).into(iv_icon);
        }
        this.title = title;
        tv_title.setText(title);
    }

    LinearLayout navPanelDivider;

	public ResideMenuItem(Context context, String type, String logo, String icon, String title, int tintColor) {
		super(context);

		this.tintColor = tintColor;
		initViews(context);
		this.title = title;

		// Type matching ignores case; a divider row shows only the divider, though the title is
		// still stored for getTitle.
		if(!type.equalsIgnoreCase("divider")) {
			// The logo is shown only when there is no icon, so an item given both shows just the
			// icon.
			if (!logo.isEmpty() && icon.isEmpty()) {
				topLogo.setOnClickListener(null);
				topLogo.setVisibility(VISIBLE);

				Picasso.get().load(logo).into(topLogo);
			}

			if (!icon.isEmpty())
				Picasso.get().load(icon).into(iv_icon);

			tv_title.setText(title);
		} else {
			navPanelDivider.setVisibility(VISIBLE);
		}
	}

	private void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item, this);
		/* set icon and title */
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		topLogo = (ImageView) findViewById(R.id.nav_menu_logo);
		navPanelDivider = findViewById(R.id.nav_divider);

		// White is the default, so a white tint leaves the layout's own colours untouched.
		if (tintColor != Color.WHITE) {
			tv_title.setTextColor(tintColor);
			iv_icon.setColorFilter(tintColor);
		}
	}

	/**
	 * setTitle changes only the displayed text, so this keeps returning the constructor's value.
	 */
	public String getTitle() {
		return this.title;
	}

	public void setIcon(int icon) {
		iv_icon.setImageResource(icon);
	}

	public void setTitle(int title) {
		tv_title.setText(title);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

}
