/*
 * Value object for an analytics transaction query, with final fields, made only through the nested
 * Builder. autoBuild requires the test flag and the string query map and leaves the other eight
 * properties nullable, then calls the private constructor, so queryMap is non-null in every
 * instance built here. equals, hashCode and toString all walk the ten properties in the same
 * order. A Builder can also start from an existing query to produce a changed copy. Lists and maps
 * are kept by the reference handed in.
 */
package com.dranotix.voltron.datamodel.query;

import java.util.List;
import java.util.Map;

final class AutoValue_GoogleAnalyticsQuery extends GoogleAnalyticsQuery {

  private final String transactionID;
  private final Double transactionRevenue;
  private final Double baseProductTax;
  private final Double baseProductShippingFee;
  private final String currencyCode;
  private final String transactionAffiliation;
  private final List<GoogleAnalyticsQuery.Product> products;
  private final Map<Integer, String> customDimensionsMap;
  /**
   * Primitive here because autoBuild refuses to build without it; the Builder keeps a boxed value
   * so it can tell "unset" apart from false.
   */
  private final boolean isTestEvent;
  /**
   * Required, and never null in instances built through the Builder, which is why equals and
   * hashCode use it without a null test.
   */
  private final Map<String, String> queryMap;

  /**
   * Private, so autoBuild is the only way in; every argument is stored as given, without copying
   * or checking.
   */
  private AutoValue_GoogleAnalyticsQuery(
      final String transactionID,
      final Double transactionRevenue,
      final Double baseProductTax,
      final Double baseProductShippingFee,
      final String currencyCode,
      final String transactionAffiliation,
      final List<GoogleAnalyticsQuery.Product> products,
      final Map<Integer, String> customDimensionsMap,
      final boolean isTestEvent,
      final Map<String, String> queryMap) {
    this.transactionID = transactionID;
    this.transactionRevenue = transactionRevenue;
    this.baseProductTax = baseProductTax;
    this.baseProductShippingFee = baseProductShippingFee;
    this.currencyCode = currencyCode;
    this.transactionAffiliation = transactionAffiliation;
    this.products = products;
    this.customDimensionsMap = customDimensionsMap;
    this.isTestEvent = isTestEvent;
    this.queryMap = queryMap;
  }

  @Override
  String transactionID() {
    return transactionID;
  }

  @Override
  Double transactionRevenue() {
    return transactionRevenue;
  }

  @Override
  Double baseProductTax() {
    return baseProductTax;
  }

  @Override
  Double baseProductShippingFee() {
    return baseProductShippingFee;
  }

  @Override
  String currencyCode() {
    return currencyCode;
  }

  @Override
  String transactionAffiliation() {
    return transactionAffiliation;
  }

  @Override
  List<GoogleAnalyticsQuery.Product> products() {
    return products;
  }

  @Override
  Map<Integer, String> customDimensionsMap() {
    return customDimensionsMap;
  }

  @Override
  boolean isTestEvent() {
    return isTestEvent;
  }

  @Override
  public Map<String, String> queryMap() {
    return queryMap;
  }

  /**
   * Prints all ten properties in field order, with nulls shown as "null" and collections through
   * their own toString; for example, a false flag appears as isTestEvent=false.
   */
  @Override
  public String toString() {
    return "GoogleAnalyticsQuery{"
        + "transactionID=" + transactionID + ", "
        + "transactionRevenue=" + transactionRevenue + ", "
        + "baseProductTax=" + baseProductTax + ", "
        + "baseProductShippingFee=" + baseProductShippingFee + ", "
        + "currencyCode=" + currencyCode + ", "
        + "transactionAffiliation=" + transactionAffiliation + ", "
        + "products=" + products + ", "
        + "customDimensionsMap=" + customDimensionsMap + ", "
        + "isTestEvent=" + isTestEvent + ", "
        + "queryMap=" + queryMap
        + "}";
  }

  /**
   * Matches any GoogleAnalyticsQuery, not only this class, reading the other side through its
   * accessors. A nullable property matches when both sides are null or when equals says so, and
   * the flag is compared with ==.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GoogleAnalyticsQuery) {
      GoogleAnalyticsQuery that = (GoogleAnalyticsQuery) o;
      return ((this.transactionID == null) ? (that.transactionID() == null) : this.transactionID.equals(that.transactionID()))
           && ((this.transactionRevenue == null) ? (that.transactionRevenue() == null) : this.transactionRevenue.equals(that.transactionRevenue()))
           && ((this.baseProductTax == null) ? (that.baseProductTax() == null) : this.baseProductTax.equals(that.baseProductTax()))
           && ((this.baseProductShippingFee == null) ? (that.baseProductShippingFee() == null) : this.baseProductShippingFee.equals(that.baseProductShippingFee()))
           && ((this.currencyCode == null) ? (that.currencyCode() == null) : this.currencyCode.equals(that.currencyCode()))
           && ((this.transactionAffiliation == null) ? (that.transactionAffiliation() == null) : this.transactionAffiliation.equals(that.transactionAffiliation()))
           && ((this.products == null) ? (that.products() == null) : this.products.equals(that.products()))
           && ((this.customDimensionsMap == null) ? (that.customDimensionsMap() == null) : this.customDimensionsMap.equals(that.customDimensionsMap()))
           && (this.isTestEvent == that.isTestEvent())
           && (this.queryMap.equals(that.queryMap()));
    }
    return false;
  }

  /**
   * Folds the properties in equals order: multiply by 1000003, then XOR in the property's hash,
   * with null giving 0; int overflow simply wraps. Objects that are equal by equals hash alike
   * because both methods use the same properties. With transactionID null, the first steps give 1
   * * 1000003 = 1000003, then 1000003 ^ 0 = 1000003.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (transactionID == null) ? 0 : this.transactionID.hashCode();
    h *= 1000003;
    h ^= (transactionRevenue == null) ? 0 : this.transactionRevenue.hashCode();
    h *= 1000003;
    h ^= (baseProductTax == null) ? 0 : this.baseProductTax.hashCode();
    h *= 1000003;
    h ^= (baseProductShippingFee == null) ? 0 : this.baseProductShippingFee.hashCode();
    h *= 1000003;
    h ^= (currencyCode == null) ? 0 : this.currencyCode.hashCode();
    h *= 1000003;
    h ^= (transactionAffiliation == null) ? 0 : this.transactionAffiliation.hashCode();
    h *= 1000003;
    h ^= (products == null) ? 0 : this.products.hashCode();
    h *= 1000003;
    h ^= (customDimensionsMap == null) ? 0 : this.customDimensionsMap.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= isTestEvent ? 1231 : 1237;
    h *= 1000003;
    h ^= this.queryMap.hashCode();
    return h;
  }

  /**
   * Mutable builder: each setter stores the reference it is given and returns this for chaining,
   * and each getter returns what has been set so far, so code can read and adjust values before
   * autoBuild.
   */
  static final class Builder extends GoogleAnalyticsQuery.Builder {
    private String transactionID;
    private Double transactionRevenue;
    private Double baseProductTax;
    private Double baseProductShippingFee;
    private String currencyCode;
    private String transactionAffiliation;
    private List<GoogleAnalyticsQuery.Product> products;
    private Map<Integer, String> customDimensionsMap;
    /**
     * Boxed so that null can mean "never set"; isTestEvent() and autoBuild both test for that.
     */
    private Boolean isTestEvent;
    private Map<String, String> queryMap;
    /**
     * Starts with every property null, so the flag and query map must be set before autoBuild.
     */
    Builder() {
    }
    /**
     * Copies each property from an existing query through its accessors. Since
     * source.isTestEvent() returns a primitive, the flag counts as set here, and a later build
     * needs only a non-null queryMap.
     */
    Builder(GoogleAnalyticsQuery source) {
      this.transactionID = source.transactionID();
      this.transactionRevenue = source.transactionRevenue();
      this.baseProductTax = source.baseProductTax();
      this.baseProductShippingFee = source.baseProductShippingFee();
      this.currencyCode = source.currencyCode();
      this.transactionAffiliation = source.transactionAffiliation();
      this.products = source.products();
      this.customDimensionsMap = source.customDimensionsMap();
      this.isTestEvent = source.isTestEvent();
      this.queryMap = source.queryMap();
    }
    @Override
    public GoogleAnalyticsQuery.Builder setTransactionID(final String transactionID) {
      this.transactionID = transactionID;
      return this;
    }
    @Override
    public String transactionID() {
      return transactionID;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setTransactionRevenue(final Double transactionRevenue) {
      this.transactionRevenue = transactionRevenue;
      return this;
    }
    @Override
    public Double transactionRevenue() {
      return transactionRevenue;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setBaseProductTax(final Double baseProductTax) {
      this.baseProductTax = baseProductTax;
      return this;
    }
    @Override
    public Double baseProductTax() {
      return baseProductTax;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setBaseProductShippingFee(final Double baseProductShippingFee) {
      this.baseProductShippingFee = baseProductShippingFee;
      return this;
    }
    @Override
    public Double baseProductShippingFee() {
      return baseProductShippingFee;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setCurrencyCode(final String currencyCode) {
      this.currencyCode = currencyCode;
      return this;
    }
    @Override
    public String currencyCode() {
      return currencyCode;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setTransactionAffiliation(final String transactionAffiliation) {
      this.transactionAffiliation = transactionAffiliation;
      return this;
    }
    @Override
    public String transactionAffiliation() {
      return transactionAffiliation;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setProducts(final List<GoogleAnalyticsQuery.Product> products) {
      this.products = products;
      return this;
    }
    @Override
    public List<GoogleAnalyticsQuery.Product> products() {
      return products;
    }
    @Override
    public GoogleAnalyticsQuery.Builder setCustomDimensionsMap(final Map<Integer, String> customDimensionsMap) {
      this.customDimensionsMap = customDimensionsMap;
      return this;
    }
    @Override
    public Map<Integer, String> customDimensionsMap() {
      return customDimensionsMap;
    }
    /**
     * Takes a primitive and boxes it, so once this is called the flag is never null again.
     */
    @Override
    public GoogleAnalyticsQuery.Builder setIsTestEvent(final boolean isTestEvent) {
      this.isTestEvent = isTestEvent;
      return this;
    }
    /**
     * Throws IllegalStateException when the flag was never set, instead of failing while unboxing
     * null; once set, it returns the stored value.
     */
    @Override
    public boolean isTestEvent() {
      if (isTestEvent == null) {
        throw new IllegalStateException("Property \"isTestEvent\" has not been set");
      }
      return isTestEvent;
    }
    /**
     * Accepts null, but autoBuild will then reject the builder.
     */
    @Override
    public GoogleAnalyticsQuery.Builder setQueryMap(final Map<String, String> queryMap) {
      this.queryMap = queryMap;
      return this;
    }
    /**
     * Gathers every missing required property before throwing, so one message names them all. With
     * neither set it reads "Missing required properties: isTestEvent queryMap"; with only queryMap
     * unset it reads "Missing required properties: queryMap". Builder state is kept, so the same
     * builder can be corrected and built again.
     */
    @Override
    public GoogleAnalyticsQuery autoBuild() {
      String missing = "";
      if (isTestEvent == null) {
        missing += " isTestEvent";
      }
      if (queryMap == null) {
        missing += " queryMap";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing isTestEvent here cannot meet null, since the check above has already thrown in
      // that case.
      return new AutoValue_GoogleAnalyticsQuery(
          this.transactionID,
          this.transactionRevenue,
          this.baseProductTax,
          this.baseProductShippingFee,
          this.currencyCode,
          this.transactionAffiliation,
          this.products,
          this.customDimensionsMap,
          this.isTestEvent,
          this.queryMap);
    }
  }

}
