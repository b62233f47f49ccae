/*
 * Holds eight typefaces for the whole process: a bold, italic, regular and bold-italic variant for
 * each of two families, primary and title. Each setter stores a typeface in a static field, and
 * the matching getter returns that typeface or, while the field is null, a platform default. The
 * default is Typeface.DEFAULT_BOLD for the bold and bold-italic variants and Typeface.DEFAULT for
 * regular and italic. Because the fields are static, a value set once is seen by every later
 * caller, and setting null brings the default back.
 */
package com.belravel.sobek.agent.android.ui;

import android.graphics.Typeface;

@SuppressWarnings("unused")
public class FontService {
    /**
     * Primary family variants, null until their setters are called.
     */
    private static Typeface PRIMARY_BOLD;
    private static Typeface PRIMARY_ITALIC;
    private static Typeface PRIMARY_REGULAR;
    private static Typeface PRIMARY_BOLD_ITALIC;

    private static Typeface TITLE_BOLD;
    private static Typeface TITLE_ITALIC;
    private static Typeface TITLE_REGULAR;
    private static Typeface TITLE_BOLD_ITALIC;

    public static Typeface primaryBold()
    {
        // Bold variants fall back to DEFAULT_BOLD rather than DEFAULT, so text still renders
        // heavier when no font has been registered.
        return (PRIMARY_BOLD == null) ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD;
    }

    public static void setPrimaryBold(Typeface primaryBold)
    {
        PRIMARY_BOLD = primaryBold;
    }

    public static Typeface primaryItalic()
    {
        return (PRIMARY_ITALIC == null) ? Typeface.DEFAULT : PRIMARY_ITALIC;
    }

    public static void setPrimaryItalic(Typeface primaryItalic)
    {
        PRIMARY_ITALIC = primaryItalic;
    }

    public static Typeface primaryRegular()
    {
        return (PRIMARY_REGULAR == null) ? Typeface.DEFAULT : PRIMARY_REGULAR;
    }

    public static void setPrimaryRegular(Typeface primaryRegular)
    {
        PRIMARY_REGULAR = primaryRegular;
    }

    public static Typeface primaryBoldItalic()
    {
        // With no bold-italic face registered this returns plain DEFAULT_BOLD, so any italic look
        // has to be added by the caller.
        return (PRIMARY_BOLD_ITALIC == null) ? Typeface.DEFAULT_BOLD : PRIMARY_BOLD_ITALIC;
    }

    public static void setPrimaryBoldItalic(Typeface primaryBoldItalic)
    {
        PRIMARY_BOLD_ITALIC = primaryBoldItalic;
    }

    public static Typeface titleBold()
    {
        return (TITLE_BOLD == null) ? Typeface.DEFAULT_BOLD : TITLE_BOLD;
    }

    public static void setTitleBold(Typeface titleBold)
    {
        TITLE_BOLD = titleBold;
    }

    public static Typeface titleItalic()
    {
        return (TITLE_ITALIC == null) ? Typeface.DEFAULT : TITLE_ITALIC;
    }

    public static void setTitleItalic(Typeface titleItalic)
    {
        TITLE_ITALIC = titleItalic;
    }

    public static Typeface titleRegular()
    {
        return (TITLE_REGULAR == null) ? Typeface.DEFAULT : TITLE_REGULAR;
    }

    public static void setTitleRegular(Typeface titleRegular)
    {
        TITLE_REGULAR = titleRegular;
    }

    public static Typeface titleBoldItalic()
    {
        return (TITLE_BOLD_ITALIC == null) ? Typeface.DEFAULT_BOLD : TITLE_BOLD_ITALIC;
    }

    public static void setTitleBoldItalic(Typeface titleBoldItalic)
    {
        TITLE_BOLD_ITALIC = titleBoldItalic;
    }
}
