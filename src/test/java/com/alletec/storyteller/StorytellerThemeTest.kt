/*
 * Checks that StorytellerTheme.getTheme turns a link's nine-colour Theme into both modes of the
 * SDK's UiTheme. It uses a Robolectric application context and fixed link colours. The asserted
 * SDK fields must carry the same source colour in light and dark, and only the isDark flag may
 * tell the two modes apart.
 */
package com.alletec.storyteller

import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The nine colours of a STORYTELLER link's theme become the SDK's light and dark UiTheme.
 */
@RunWith(RobolectricTestRunner::class)
class StorytellerThemeTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * White is used twice, but the three colours the test asserts on are parsed values found
     * nowhere else in this theme. So each assertion pins which link slot feeds which SDK field.
     */
    private val linkTheme = Theme(
        primaryTextColor = Color.WHITE,
        secondaryTextColor = Color.parseColor("#1D1160"),
        tertiaryTextColor = Color.GRAY,
        primaryTintColor = Color.parseColor("#00788C"),
        secondaryTintColor = Color.BLACK,
        tertiaryTintColor = Color.LTGRAY,
        primaryTintTextColor = Color.WHITE,
        secondaryTintTextColor = Color.parseColor("#C8102E"),
        tertiaryTintTextColor = Color.parseColor("#A1A1A4"),
    )

    @Test
    fun linkColoursReachBothModesOfTheSdkTheme() {
        val uiTheme = StorytellerTheme.getTheme(linkTheme, context)

        // Runs the same checks on both modes, so a colour mapped in only one mode fails here.
        for (mode in listOf(uiTheme.light, uiTheme.dark)) {
            assertEquals(linkTheme.secondaryTextColor, mode.colors.primary)
            assertEquals(linkTheme.secondaryTintTextColor, mode.colors.alert)
            assertEquals(linkTheme.tertiaryTintTextColor, mode.engagementUnits.triviaQuiz.incorrectColor)
            // The grid has two columns in both modes whatever the link supplies.
            assertEquals(2, mode.lists.grid.columns)
        }
        assertFalse(uiTheme.light.isDark)
        assertTrue(uiTheme.dark.isDark)
    }
}
