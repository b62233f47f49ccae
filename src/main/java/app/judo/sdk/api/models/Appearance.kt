/*
 * Defines light, dark and automatic appearance modes, each with a string code.
 */
package app.judo.sdk.api.models

public enum class Appearance(
    public val code: String
) {
    LIGHT("light"),
    
    DARK("dark"),
    
    AUTO("auto");
}
