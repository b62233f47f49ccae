package app.judo.sdk.api.models

/**
 * Vertical alignment specifies where to align content vertically.
 *
 * @property code the unique code of the vertical alignment
 *
 */
public enum class VerticalAlignment(public val code: String) {

	/**
	 * The content should be vertically aligned to the top.
	 */
	TOP("top"),

	/**
	 * The content should be vertically aligned to the bottom.
	 */
	BOTTOM("bottom"),

	/**
	 * The content should be vertically aligned to the first text baseline.
	 */
	FIRST_TEXT_BASELINE("baseline"),

	/**
	 * The content should be vertically aligned to the center.
	 */
	CENTER("center")
}
