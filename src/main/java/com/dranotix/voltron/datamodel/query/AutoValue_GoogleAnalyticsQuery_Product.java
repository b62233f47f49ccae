/*
 * Immutable value holding one purchased product's name, ID, unit price, quantity, major category,
 * ticket type and fees. Callers fill the nested Builder through chained setters and call build(),
 * which rejects the whole set if any property is still null and otherwise hands the values to the
 * private constructor. Because that constructor is reached only from build(), every field of an
 * instance is non-null, which lets equals and hashCode call methods on fields without null checks.
 * Equality is by value against any Product implementation.
 */
package com.dranotix.voltron.datamodel.query;

final class AutoValue_GoogleAnalyticsQuery_Product extends GoogleAnalyticsQuery.Product {

  private final String productName;
  private final String productID;
  private final Double unitPrice;
  private final Integer quantity;
  private final String majorCategory;
  private final String ticketType;
  private final Double fees;

  /**
   * Reached only from Builder.build(), after all seven values have been checked non-null.
   */
  private AutoValue_GoogleAnalyticsQuery_Product(
      String productName,
      String productID,
      Double unitPrice,
      Integer quantity,
      String majorCategory,
      String ticketType,
      Double fees) {
    this.productName = productName;
    this.productID = productID;
    this.unitPrice = unitPrice;
    this.quantity = quantity;
    this.majorCategory = majorCategory;
    this.ticketType = ticketType;
    this.fees = fees;
  }

  @Override
  String productName() {
    return productName;
  }

  @Override
  String productID() {
    return productID;
  }

  @Override
  Double unitPrice() {
    return unitPrice;
  }

  @Override
  Integer quantity() {
    return quantity;
  }

  @Override
  String majorCategory() {
    return majorCategory;
  }

  @Override
  String ticketType() {
    return ticketType;
  }

  @Override
  Double fees() {
    return fees;
  }

  /**
   * Lists every property in declaration order, e.g. "Product{productName=A, productID=7,
   * unitPrice=2.5, quantity=3, ...}".
   */
  @Override
  public String toString() {
    return "Product{"
        + "productName=" + productName + ", "
        + "productID=" + productID + ", "
        + "unitPrice=" + unitPrice + ", "
        + "quantity=" + quantity + ", "
        + "majorCategory=" + majorCategory + ", "
        + "ticketType=" + ticketType + ", "
        + "fees=" + fees
        + "}";
  }

  /**
   * Compares through the other object's accessors rather than its fields, so any Product subclass
   * with equal values counts as equal; fields are dereferenced directly since build() guarantees
   * none is null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GoogleAnalyticsQuery.Product) {
      GoogleAnalyticsQuery.Product that = (GoogleAnalyticsQuery.Product) o;
      return (this.productName.equals(that.productName()))
           && (this.productID.equals(that.productID()))
           && (this.unitPrice.equals(that.unitPrice()))
           && (this.quantity.equals(that.quantity()))
           && (this.majorCategory.equals(that.majorCategory()))
           && (this.ticketType.equals(that.ticketType()))
           && (this.fees.equals(that.fees()));
    }
    return false;
  }

  /**
   * Mixes the same seven fields equals compares, so equal products get equal hashes: h starts at
   * 1, and for each field in turn is multiplied by 1000003 and XORed with that field's hash, with
   * int overflow wrapping silently.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= productName.hashCode();
    h *= 1000003;
    h ^= productID.hashCode();
    h *= 1000003;
    h ^= unitPrice.hashCode();
    h *= 1000003;
    h ^= quantity.hashCode();
    h *= 1000003;
    h ^= majorCategory.hashCode();
    h *= 1000003;
    h ^= ticketType.hashCode();
    h *= 1000003;
    h ^= fees.hashCode();
    return h;
  }

  /**
   * Mutable accumulator; fields stay null until set, and nulls are tolerated until build().
   */
  static final class Builder extends GoogleAnalyticsQuery.Product.Builder {
    private String productName;
    private String productID;
    private Double unitPrice;
    private Integer quantity;
    private String majorCategory;
    private String ticketType;
    private Double fees;
    Builder() {
    }
    /**
     * Seeds every field from an existing product, so a caller can change a few values and build a
     * new product without re-entering the rest.
     */
    Builder(GoogleAnalyticsQuery.Product source) {
      this.productName = source.productName();
      this.productID = source.productID();
      this.unitPrice = source.unitPrice();
      this.quantity = source.quantity();
      this.majorCategory = source.majorCategory();
      this.ticketType = source.ticketType();
      this.fees = source.fees();
    }
    /**
     * Each setter stores its value unchecked and returns this for chaining; null is accepted here
     * and only rejected in build().
     */
    @Override
    public GoogleAnalyticsQuery.Product.Builder setProductName(String productName) {
      this.productName = productName;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setProductID(String productID) {
      this.productID = productID;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setUnitPrice(Double unitPrice) {
      this.unitPrice = unitPrice;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setQuantity(Integer quantity) {
      this.quantity = quantity;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setMajorCategory(String majorCategory) {
      this.majorCategory = majorCategory;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setTicketType(String ticketType) {
      this.ticketType = ticketType;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product.Builder setFees(Double fees) {
      this.fees = fees;
      return this;
    }
    @Override
    public GoogleAnalyticsQuery.Product build() {
      // Each unset property appends a space and its name, so with unitPrice and fees unset the
      // exception reads "Missing required properties: unitPrice fees".
      String missing = "";
      if (this.productName == null) {
        missing += " productName";
      }
      if (this.productID == null) {
        missing += " productID";
      }
      if (this.unitPrice == null) {
        missing += " unitPrice";
      }
      if (this.quantity == null) {
        missing += " quantity";
      }
      if (this.majorCategory == null) {
        missing += " majorCategory";
      }
      if (this.ticketType == null) {
        missing += " ticketType";
      }
      if (this.fees == null) {
        missing += " fees";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every property is known to be non-null at this point.
      return new AutoValue_GoogleAnalyticsQuery_Product(
          this.productName,
          this.productID,
          this.unitPrice,
          this.quantity,
          this.majorCategory,
          this.ticketType,
          this.fees);
    }
  }

}
