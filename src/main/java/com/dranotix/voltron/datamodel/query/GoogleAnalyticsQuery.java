/*
 * Describes one purchase event and turns it into a flat map of analytics query parameters. Callers
 * set transaction values, products and custom dimensions through Builder; Builder.build() writes
 * fixed constants, a persisted client ID, the app's label and package name, and the caller's
 * values into a HashMap, stores it with setQueryMap, and only then calls autoBuild. Products are
 * written under 1-based indexed keys. build() and getClientID dereference Voltron.getAppContext(),
 * so that context must be available before any query is built.
 */
package com.dranotix.voltron.datamodel.query;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.auto.value.AutoValue;
import com.dranotix.voltron.Voltron;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@AutoValue
public abstract class GoogleAnalyticsQuery {

  /**
   * Preference key for the persisted client ID, stored in the private preferences file named by
   * PREF_NAME.
   */
  private static final String GOOGLE_ANALYTICS_CLIENT_ID = "GoogleAnalytics-UUID";
  private static final String PREF_NAME = "GoogleAnalytics";

  /**
   * Chosen by build() according to isTestEvent(): test events get the first value, all others the
   * second.
   */
  static final String DEV_PROPERTY_VALUE = "UA-XXXXXXXX-1";
  static final String PRODUCTION_PROPERTY_VALUE = "UA-XXXXXXXX-2";

  static final String PROTOCOL_VERSION_VALUE = "1";
  static final String CAMPAIGN_MEDIUM_VALUE = "client";
  static final String PRODUCT_ACTION_VALUE = "purchase";
  static final String HIT_TYPE_VALUE = "screenview";

  static final String DATA_SOURCE_VALUE = "Purchase_SDK";
  static final String CAMPAIGN_SOURCE_VALUE = "Purchase_SDK";
  static final String PRODUCT_BRAND_VALUE = "Purchase_SDK";

  static final String SCREEN_NAME_VALUE = "Purchase";

  static final String APPLICATION_NAME_VALUE = "Purchase SDK";

  /**
   * Parameter keys used by build(); SCREEN_NAME_KEY and CUSTOM_DIMENSION_PREFIX are both "cd", but
   * dimension keys always carry a number after it, e.g. "cd3", so they do not overwrite the screen
   * name.
   */
  static final String PROTOCAL_VERSION_KEY = "v";
  static final String DATA_SOURCE_KEY = "ds";
  static final String CAMPAIGN_SOURCE_KEY = "cs";
  static final String CAMPAIGN_MEDIUM_KEY = "cm";
  static final String CAMPAIGN_NAME_KEY = "cn";
  static final String PRODUCT_ACTION_KEY = "pa";
  static final String TRANSACTION_ID_KEY = "ti";
  static final String TRANSACTION_AFFILIATION_KEY = "ta";
  static final String HIT_TYPE_KEY = "t";
  static final String CURRENCY_KEY = "cu";
  static final String PROPERTY_KEY = "tid";
  static final String CLIENT_ID_KEY = "cid";
  static final String SCREEN_NAME_KEY = "cd";
  static final String APPLICATION_NAME_KEY = "an";

  // Base Product Google Keys
  static final String GTV_KEY = "tr";
  static final String BASE_PRODUCT_TAX_KEY = "tt";
  static final String BASE_PRODUCT_SHIPPING_FEE_KEY = "ts";

  // More specific Product Google Keys
  static final String CUSTOM_DIMENSION_PREFIX = "cd";
  /**
   * Product keys are PRODUCT_PREFIX, the product's 1-based index, then a suffix; since prefix and
   * unit-price suffix are both "pr", product 2's price key is "pr2pr" and its fees key is
   * "pr2cm1".
   */
  static final String PRODUCT_PREFIX = "pr";
  static final String PRODUCT_NAME_KEY = "nm";
  static final String PRODUCT_SKU_KEY = "id";
  static final String PRODUCT_UNIT_PRICE_KEY = "pr";
  static final String PRODUCT_QUANTITY_KEY = "qt";
  static final String PRODUCT_CATEGORY_KEY = "ca";
  static final String PRODUCT_VARIANT_KEY = "va";
  static final String PRODUCT_BRAND_KEY = "br";
  static final String PRODUCT_FEES_KEY = "cm1";

  abstract boolean isTestEvent();

  abstract String transactionID();

  abstract String transactionAffiliation();

  abstract Double transactionRevenue();

  abstract Double baseProductTax();

  abstract Double baseProductShippingFee();

  abstract List<Product> products();

  abstract Map<Integer, String> customDimensionsMap();

  abstract String currencyCode();

  /**
   * Filled only by Builder.build(), since setQueryMap is package-private.
   */
  public abstract Map<String, String> queryMap();

  public static Builder builder() {
    return new AutoValue_GoogleAnalyticsQuery.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setIsTestEvent(boolean b);

    public abstract Builder setTransactionID(String transactionID);

    public abstract Builder setTransactionAffiliation(String transactionAffiliation);

    public abstract Builder setTransactionRevenue(Double transactionRevenue);

    public abstract Builder setBaseProductTax(Double baseProductTax);

    public abstract Builder setBaseProductShippingFee(Double baseProductShippingFee);

    public abstract Builder setProducts(List<Product> products);

    public abstract Builder setCustomDimensionsMap(Map<Integer, String> customDimensionsMap);

    public abstract Builder setCurrencyCode(String currencyCode);

    /**
     * Package-private so that callers cannot supply their own map; build() computes it from the
     * other properties.
     */
    abstract Builder setQueryMap(Map<String, String> queryMap);

    /**
     * Read back the values set so far so that build() can derive the query map before autoBuild
     * creates the instance.
     */
    abstract String transactionAffiliation();

    abstract Map<Integer, String> customDimensionsMap();

    abstract String transactionID();

    abstract String currencyCode();

    abstract Double transactionRevenue();

    abstract Double baseProductTax();

    abstract Double baseProductShippingFee();

    abstract List<Product> products();

    abstract GoogleAnalyticsQuery autoBuild();

    abstract boolean isTestEvent();

    /**
     * Puts run in a fixed order and later puts replace earlier ones with the same key, so a
     * caller-set transaction affiliation overrides the app-name default written first.
     */
    public GoogleAnalyticsQuery build() {
      Map<String, String> queryMap = new HashMap<>();
      queryMap.put(PROTOCAL_VERSION_KEY, PROTOCOL_VERSION_VALUE);
      queryMap.put(PRODUCT_ACTION_KEY, PRODUCT_ACTION_VALUE);
      queryMap.put(HIT_TYPE_KEY, HIT_TYPE_VALUE);
      queryMap.put(DATA_SOURCE_KEY, DATA_SOURCE_VALUE);
      queryMap.put(CAMPAIGN_SOURCE_KEY, CAMPAIGN_SOURCE_VALUE);
      queryMap.put(SCREEN_NAME_KEY, SCREEN_NAME_VALUE);
      queryMap.put(APPLICATION_NAME_KEY, APPLICATION_NAME_VALUE);
      queryMap.put(CAMPAIGN_MEDIUM_KEY, CAMPAIGN_MEDIUM_VALUE);

      // Returns the same stored ID on every call once created, so all events from one installation
      // share it.
      queryMap.put(CLIENT_ID_KEY, getClientID());
      final Context context = Voltron.getAppContext();
      String appName;
      PackageManager pm = context.getPackageManager();
      String packageName = context.getPackageName();

      // Falls back to "Unknown" when there is no label; the campaign name becomes label + "_" +
      // package name, e.g. "Shop_" followed by the package.
      if (pm.getApplicationLabel(context.getApplicationInfo()) != null) {
        appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
      } else {
        appName = "Unknown";
      }
      queryMap.put(CAMPAIGN_NAME_KEY, appName + "_" + packageName);
      queryMap.put(TRANSACTION_AFFILIATION_KEY, appName + "_" + packageName);

      if (isTestEvent()) {
        queryMap.put(PROPERTY_KEY, DEV_PROPERTY_VALUE);
      } else {
        queryMap.put(PROPERTY_KEY, PRODUCTION_PROPERTY_VALUE);
      }

      // Put even when null, which a HashMap accepts.
      queryMap.put(TRANSACTION_ID_KEY, transactionID());

      // Optional totals are added only when set, as Double.toString text, so 10 becomes "10.0".
      if (transactionRevenue() != null)
        queryMap.put(GTV_KEY, transactionRevenue().toString());
      if (baseProductTax() != null)
        queryMap.put(BASE_PRODUCT_TAX_KEY, baseProductTax().toString());
      if (baseProductShippingFee() != null)
        queryMap.put(BASE_PRODUCT_SHIPPING_FEE_KEY, baseProductShippingFee().toString());

      // Index i runs from 1 while the list is read at i - 1, so the first product gets keys such
      // as "pr1nm", "pr1id" and "pr1br".
      if (products() != null && products().size() > 0) {
        for (int i = 1; i <= products().size(); i++) {
          Product product = products().get(i - 1);

          // Name, ID and the constant brand are written for every product; the remaining fields
          // are added only when non-null.
          queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
              + PRODUCT_NAME_KEY, product.productName());
          queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
              + PRODUCT_SKU_KEY, product.productID());
          queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
              + PRODUCT_BRAND_KEY, PRODUCT_BRAND_VALUE);
          if (product.unitPrice() != null)
            queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
                + PRODUCT_UNIT_PRICE_KEY, product.unitPrice().toString());
          if (product.quantity() != null)
            queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
                + PRODUCT_QUANTITY_KEY, product.quantity().toString());

          // set fees
          if (product.fees() != null)
            queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
                  + PRODUCT_FEES_KEY, product.fees().toString());

          // set major category and ticket type
          if (product.majorCategory() != null)
            queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
                  + PRODUCT_CATEGORY_KEY, product.majorCategory());
          if (product.ticketType() != null)
            queryMap.put(PRODUCT_PREFIX + String.valueOf(i)
                  + PRODUCT_VARIANT_KEY, product.ticketType());
        }
      }

      // Each entry becomes "cd" plus its integer key, e.g. 4 gives "cd4"; entries with a null
      // value are skipped.
      if (customDimensionsMap() != null) {
        for (Map.Entry<Integer, String> entry : customDimensionsMap().entrySet()) {
          if (entry.getValue() != null)
            queryMap.put(CUSTOM_DIMENSION_PREFIX + entry.getKey(), entry.getValue());
        }
      }

      if (currencyCode() != null) {
        queryMap.put(CURRENCY_KEY, currencyCode());
      }

      // Replaces the label-and-package value put earlier under the same key.
      if (transactionAffiliation() != null) {
        queryMap.put(TRANSACTION_AFFILIATION_KEY, transactionAffiliation());
      }

      // Must come before autoBuild, since the instance takes its queryMap from what the builder
      // holds.
      setQueryMap(queryMap);

      return autoBuild();
    }
  }

  @AutoValue
  public abstract static class Product {

    abstract String productName();

    abstract String productID();

    abstract Double unitPrice();

    abstract Integer quantity();

    abstract String majorCategory();

    abstract String ticketType();

    abstract Double fees();

    public static Builder builder() {
      return new AutoValue_GoogleAnalyticsQuery_Product.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setProductName(String productName);

      public abstract Builder setProductID(String productID);

      public abstract Builder setUnitPrice(Double unitPrice);

      public abstract Builder setQuantity(Integer quantity);

      public abstract Builder setMajorCategory(String majorCategory);

      public abstract Builder setTicketType(String ticketType);

      public abstract Builder setFees(Double fees);

      public abstract Product build();
    }
  }

  /**
   * Reads the stored ID and, when none exists, creates a random UUID and saves it with apply(),
   * which updates the in-memory preferences at once and writes to disk in the background; the ID
   * then lasts until the app's data is cleared.
   */
  private static String getClientID() {
    SharedPreferences pref = Voltron.getAppContext().
        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    String gaClientID = pref.getString(GOOGLE_ANALYTICS_CLIENT_ID, null);
    if (gaClientID == null) {
      gaClientID = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = pref.edit();
      editor.putString(GOOGLE_ANALYTICS_CLIENT_ID, gaClientID);
      editor.apply();
    }
    return gaClientID;

  }
}
