/*
 * Binds the activity's annotated view fields by looking up each id in a source view, and clears
 * them again on unbind. Only the fields with a binding annotation are set here; the others stay
 * null until the activity assigns them.
 */
package com.belravel.nba.mobile.locator;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;

public class WebLocatorActivity_ViewBinding implements Unbinder {
  private WebLocatorActivity target;

  public WebLocatorActivity_ViewBinding(WebLocatorActivity target) {
    // With no source given, the lookup runs in the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WebLocatorActivity_ViewBinding(WebLocatorActivity target, View source) {
    this.target = target;

    // Each lookup fails with the named field in its message if the id is missing, and the typed
    // variants also check the view's class.
    target.viewMap = Utils.findRequiredView(source, R.id.locator_activity_view_map, "field 'viewMap'");
    target.viewCategories = Utils.findRequiredView(source, R.id.locator_activity_view_categories, "field 'viewCategories'");
    target.viewSearch = Utils.findRequiredView(source, R.id.locator_activity_view_search, "field 'viewSearch'");
    target.listCategories = Utils.findRequiredViewAsType(source, R.id.locator_activity_list_categories, "field 'listCategories'", ListView.class);
    target.buttonCategorySection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_categories_section, "field 'buttonCategorySection'", EditText.class);
    target.sectionOverlaySearch = Utils.findRequiredView(source, R.id.locator_activity_button_section_search, "field 'sectionOverlaySearch'");
    target.buttonSearchSection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_section, "field 'buttonSearchSection'", EditText.class);
    target.inputSearchQuery = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_query, "field 'inputSearchQuery'", AutoCompleteTextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.locator_activity_map, "field 'map'", LocatorMapWebView.class);
  }

  @Override
  public void unbind() {
    WebLocatorActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity drops its references to the views.
    target.viewMap = null;
    target.viewCategories = null;
    target.viewSearch = null;
    target.listCategories = null;
    target.buttonCategorySection = null;
    target.sectionOverlaySearch = null;
    target.buttonSearchSection = null;
    target.inputSearchQuery = null;
    target.map = null;
  }
}
