/*
 * Maps Android layout resource ids and root-view tags to data binding classes for 25 layouts. A
 * view's R.layout id is first turned into a small local id, and a switch on that id checks the
 * view's tag and builds the matching binding. A tag string can also be turned back into its
 * R.layout id, and a numeric binding-variable id into its name. All lookup tables are static,
 * filled once in static initializers, and only read afterwards. A one-element list supplies the
 * data binding library's own base-adapter mapper.
 */
package com.belravel.nba.mobileapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.databinding.CardMediaA1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaA27BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB12BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB13BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB14BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB15BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB16BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB17BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB18BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB19BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB20BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB23BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB24BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB2BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB4BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB6BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardPushToggleG55BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardStatsE8BindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingDetailPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingHtmlPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationCellBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationSelectionBindingImpl;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class has no instance fields; every instance reads the same static tables, so any number of
 * instances behave alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {










  /**
   * Each LAYOUT_ constant is a local id used only as a switch label in getDataBinder and as a
   * value in INTERNAL_LAYOUT_ID_LOOKUP. All are positive, which is what lets a result of 0 mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_CARDMEDIAA1 = 11;


  private static final int LAYOUT_CARDMEDIAA27 = 13;

  private static final int LAYOUT_CARDMEDIAB1 = 14;

  private static final int LAYOUT_CARDMEDIAB12 = 15;

  private static final int LAYOUT_CARDMEDIAB13 = 16;

  private static final int LAYOUT_CARDMEDIAB14 = 17;

  private static final int LAYOUT_CARDMEDIAB15 = 18;

  private static final int LAYOUT_CARDMEDIAB16 = 19;

  private static final int LAYOUT_CARDMEDIAB17 = 20;

  private static final int LAYOUT_CARDMEDIAB18 = 21;

  private static final int LAYOUT_CARDMEDIAB19 = 22;

  private static final int LAYOUT_CARDMEDIAB2 = 23;

  private static final int LAYOUT_CARDMEDIAB20 = 24;

  private static final int LAYOUT_CARDMEDIAB23 = 25;

  private static final int LAYOUT_CARDMEDIAB24 = 26;

  private static final int LAYOUT_CARDMEDIAB4 = 27;

  private static final int LAYOUT_CARDMEDIAB6 = 28;





  private static final int LAYOUT_CARDPUSHTOGGLEG55 = 33;

  private static final int LAYOUT_CARDSTATSE8 = 34;

  private static final int LAYOUT_FRAGMENTONBOARDINGDETAILPAGE = 35;

  private static final int LAYOUT_FRAGMENTONBOARDINGHTMLPAGE = 36;

  private static final int LAYOUT_FRAGMENTONBOARDINGPAGE = 37;

  private static final int LAYOUT_LAYOUTSSOPERSONALIZATIONCELL = 38;

  private static final int LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION = 39;


  private static final int LAYOUT_MEDIACAROUSELCARD = 41;


  /**
   * The capacity of 42 covers the 25 put calls below, so the array never grows. Keys are
   * R.layout ids and are not in insertion order, but SparseIntArray keeps its keys sorted on put,
   * so lookup by binary search still works.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Put order does not matter for lookups. Each R.layout id is a key once; a second put with the
    // same key would silently replace the earlier local id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_a1, LAYOUT_CARDMEDIAA1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_a27, LAYOUT_CARDMEDIAA27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b1, LAYOUT_CARDMEDIAB1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b12, LAYOUT_CARDMEDIAB12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b13, LAYOUT_CARDMEDIAB13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b14, LAYOUT_CARDMEDIAB14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b15, LAYOUT_CARDMEDIAB15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b16, LAYOUT_CARDMEDIAB16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b17, LAYOUT_CARDMEDIAB17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b18, LAYOUT_CARDMEDIAB18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b19, LAYOUT_CARDMEDIAB19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b2, LAYOUT_CARDMEDIAB2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b20, LAYOUT_CARDMEDIAB20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b23, LAYOUT_CARDMEDIAB23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b24, LAYOUT_CARDMEDIAB24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b4, LAYOUT_CARDMEDIAB4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b6, LAYOUT_CARDMEDIAB6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_push_toggle_g55, LAYOUT_CARDPUSHTOGGLEG55);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_stats_e8, LAYOUT_CARDSTATSE8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_detail_page, LAYOUT_FRAGMENTONBOARDINGDETAILPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_html_page, LAYOUT_FRAGMENTONBOARDINGHTMLPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_page, LAYOUT_FRAGMENTONBOARDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sso_personalization_cell, LAYOUT_LAYOUTSSOPERSONALIZATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sso_personalization_selection, LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_carousel_card, LAYOUT_MEDIACAROUSELCARD);
  }

  /**
   * Produces the binding for one root view, or returns null when layoutId is not one of the 25
   * layouts in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold. An R.layout id from another layout
    // therefore yields 0, while R.layout.card_media_b12 yields 15.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts go on to the tag checks; any other id skips straight to the final return
    // null without reading the view's tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view carries no tag cannot be matched to a binding class, so it fails
      // at once with an unchecked exception instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every value stored in INTERNAL_LAYOUT_ID_LOOKUP has a case here, so a positive local id
      // always either returns a binding or throws. Control never falls out of the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_CARDMEDIAA1: {
          // Calling equals on the literal keeps the comparison null-tolerant. A tag that is not a
          // String, or is a String for another layout such as "layout/card_media_a27_0", compares
          // false and reaches the throw.
          if ("layout/card_media_a1_0".equals(tag)) {
            return new CardMediaA1BindingImpl(component, view);
          }
          // The message carries the received tag, which shows which layout's tag the view held
          // when it does not match the requested id.
          throw new IllegalArgumentException("The tag for card_media_a1 is invalid. Received: " + tag);
        }
        // This case follows the same pattern as the others: one expected tag of the form
        // "layout/<name>_0", one binding class, and an IllegalArgumentException for anything else.
        case  LAYOUT_CARDMEDIAA27: {
          if ("layout/card_media_a27_0".equals(tag)) {
            return new CardMediaA27BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_a27 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB1: {
          if ("layout/card_media_b1_0".equals(tag)) {
            return new CardMediaB1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB12: {
          if ("layout/card_media_b12_0".equals(tag)) {
            return new CardMediaB12BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b12 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB13: {
          if ("layout/card_media_b13_0".equals(tag)) {
            return new CardMediaB13BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b13 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB14: {
          if ("layout/card_media_b14_0".equals(tag)) {
            return new CardMediaB14BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b14 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB15: {
          if ("layout/card_media_b15_0".equals(tag)) {
            return new CardMediaB15BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b15 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB16: {
          if ("layout/card_media_b16_0".equals(tag)) {
            return new CardMediaB16BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b16 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB17: {
          if ("layout/card_media_b17_0".equals(tag)) {
            return new CardMediaB17BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b17 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB18: {
          if ("layout/card_media_b18_0".equals(tag)) {
            return new CardMediaB18BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b18 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB19: {
          if ("layout/card_media_b19_0".equals(tag)) {
            return new CardMediaB19BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b19 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB2: {
          if ("layout/card_media_b2_0".equals(tag)) {
            return new CardMediaB2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB20: {
          if ("layout/card_media_b20_0".equals(tag)) {
            return new CardMediaB20BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b20 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB23: {
          if ("layout/card_media_b23_0".equals(tag)) {
            return new CardMediaB23BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b23 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB24: {
          if ("layout/card_media_b24_0".equals(tag)) {
            return new CardMediaB24BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b24 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB4: {
          if ("layout/card_media_b4_0".equals(tag)) {
            return new CardMediaB4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b4 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB6: {
          if ("layout/card_media_b6_0".equals(tag)) {
            return new CardMediaB6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b6 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDPUSHTOGGLEG55: {
          if ("layout/card_push_toggle_g55_0".equals(tag)) {
            return new CardPushToggleG55BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_push_toggle_g55 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDSTATSE8: {
          if ("layout/card_stats_e8_0".equals(tag)) {
            return new CardStatsE8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_stats_e8 is invalid. Received: " + tag);
        }
        // The three onboarding page layouts each have their own tag and binding class. A view
        // inflated from one cannot be bound as another even though the names are similar.
        case  LAYOUT_FRAGMENTONBOARDINGDETAILPAGE: {
          if ("layout/fragment_onboarding_detail_page_0".equals(tag)) {
            return new FragmentOnboardingDetailPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_detail_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGHTMLPAGE: {
          if ("layout/fragment_onboarding_html_page_0".equals(tag)) {
            return new FragmentOnboardingHtmlPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_html_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGPAGE: {
          if ("layout/fragment_onboarding_page_0".equals(tag)) {
            return new FragmentOnboardingPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_page is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSSOPERSONALIZATIONCELL: {
          if ("layout/layout_sso_personalization_cell_0".equals(tag)) {
            return new LayoutSsoPersonalizationCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sso_personalization_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION: {
          if ("layout/layout_sso_personalization_selection_0".equals(tag)) {
            return new LayoutSsoPersonalizationSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sso_personalization_selection is invalid. Received: " + tag);
        }
        // A mismatch here, for example tag "layout/card_media_a1_0" with layoutId
        // R.layout.media_carousel_card, throws rather than returning a CardMediaA1 binding.
        case  LAYOUT_MEDIACAROUSELCARD: {
          if ("layout/media_carousel_card_0".equals(tag)) {
            return new MediaCarouselCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_carousel_card is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local id is 0, meaning layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for a layout whose content is given as several root views. It never constructs a
   * binding: it either throws for a missing tag or returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0-for-unknown rule as the single-view variant applies here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining entries in views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // A registered layout with an untagged first view fails here the same way as in the
        // single-view method.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, both for unknown layout ids and for registered
    // ones with a tagged first view.
    return null;
  }

  /**
   * Turns a root-view tag back into its R.layout id, returning 0 when the tag is unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, so callers can pass getTag results straight
    // through.
    if (tag == null) {
      return 0;
    }
    // The tag must match exactly, including the trailing "_0". "layout/card_stats_e8_0" gives
    // R.layout.card_stats_e8, while "layout/card_stats_e8" finds no key and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary guards the unboxing: returning tmpVal directly when the key is missing would
    // throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name using InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, so ids outside 0 to 5, for example
    // 6 or -1, return null rather than throwing.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers whose layouts and ids are not covered by the tables in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh base-adapter mapper is created on each call; no instance is cached in this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its static block runs the first time sKeys is read through convertBrIdToString,
   * not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 names "_all"; ids 1 to 5 are the variable names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "page");
      sKeys.put(3, "player");
      sKeys.put(4, "slide");
      sKeys.put(5, "style");
    }
  }

  /**
   * Holds the inverse of the tag checks in getDataBinder. Each key here must equal the literal
   * that the matching switch case compares against, or getLayoutId and getDataBinder will disagree
   * for that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A requested capacity of 42 covers the 25 entries below without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Maps the tag "layout/card_media_a1_0" to R.layout.card_media_a1, the id that
      // INTERNAL_LAYOUT_ID_LOOKUP turns into LAYOUT_CARDMEDIAA1 (11).
      sKeys.put("layout/card_media_a1_0", R.layout.card_media_a1);
      sKeys.put("layout/card_media_a27_0", R.layout.card_media_a27);
      sKeys.put("layout/card_media_b1_0", R.layout.card_media_b1);
      sKeys.put("layout/card_media_b12_0", R.layout.card_media_b12);
      sKeys.put("layout/card_media_b13_0", R.layout.card_media_b13);
      sKeys.put("layout/card_media_b14_0", R.layout.card_media_b14);
      sKeys.put("layout/card_media_b15_0", R.layout.card_media_b15);
      sKeys.put("layout/card_media_b16_0", R.layout.card_media_b16);
      sKeys.put("layout/card_media_b17_0", R.layout.card_media_b17);
      sKeys.put("layout/card_media_b18_0", R.layout.card_media_b18);
      sKeys.put("layout/card_media_b19_0", R.layout.card_media_b19);
      sKeys.put("layout/card_media_b2_0", R.layout.card_media_b2);
      sKeys.put("layout/card_media_b20_0", R.layout.card_media_b20);
      sKeys.put("layout/card_media_b23_0", R.layout.card_media_b23);
      sKeys.put("layout/card_media_b24_0", R.layout.card_media_b24);
      sKeys.put("layout/card_media_b4_0", R.layout.card_media_b4);
      sKeys.put("layout/card_media_b6_0", R.layout.card_media_b6);
      sKeys.put("layout/card_push_toggle_g55_0", R.layout.card_push_toggle_g55);
      sKeys.put("layout/card_stats_e8_0", R.layout.card_stats_e8);
      sKeys.put("layout/fragment_onboarding_detail_page_0", R.layout.fragment_onboarding_detail_page);
      sKeys.put("layout/fragment_onboarding_html_page_0", R.layout.fragment_onboarding_html_page);
      sKeys.put("layout/fragment_onboarding_page_0", R.layout.fragment_onboarding_page);
      sKeys.put("layout/layout_sso_personalization_cell_0", R.layout.layout_sso_personalization_cell);
      sKeys.put("layout/layout_sso_personalization_selection_0", R.layout.layout_sso_personalization_selection);
      // This is the last of 25 entries, one for each key in INTERNAL_LAYOUT_ID_LOOKUP. A layout
      // added to one table but not the other resolves one way only.
      sKeys.put("layout/media_carousel_card_0", R.layout.media_carousel_card);
    }
  }
}
