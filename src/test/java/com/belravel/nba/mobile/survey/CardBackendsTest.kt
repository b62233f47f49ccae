/*
 * Exercises the survey and jersey clients against a LoyaltyServer that serves a temporary
 * directory of JSON written by startServer. The first signIn starts the server, which then stays
 * in the companion object, so every test shares one port and one BASE; stopServer closes it after
 * the class. Before each test both managers are initialized with BASE, and each client fetches a
 * ticket for the same user. Tests call the suspend request functions through runBlocking, cast
 * each result to its expected response type, and check both the parsed data and what each manager
 * keeps.
 */
package com.belravel.nba.mobile.survey

import androidx.test.core.app.ApplicationProvider
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.network.PersonalizedJerseyRequestUtil
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.network.SurveyRequestUtil
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.loyalty.LoyaltyServer
import java.math.BigDecimal
import java.nio.file.Files

/** The survey and jersey cards' back-ends through the app's clients, on served data. */
@RunWith(RobolectricTestRunner::class)
class CardBackendsTest {

    /** As Config does at start with media_base_url and jersey_base_url, then a signed-in user's tickets. */
    @Before
    fun signIn() {
        // Only the first test starts the server; later tests reuse it, so BASE stays the same for
        // the whole class.
        if (server == null) startServer()
        SurveyManager.initialize(ApplicationProvider.getApplicationContext(), BASE)
        PersonalizedJerseyManager.initialize(ApplicationProvider.getApplicationContext(), BASE)
        // Each client fetches its own ticket. The check only needs a non-empty one, so the test
        // fails here if sign-in against the served data does not work.
        assertTrue(runBlocking { SurveyRequestUtil.getTicket("user-1") }.isNotEmpty())
        assertTrue(runBlocking { PersonalizedJerseyRequestUtil.getTicket("user-1") }.isNotEmpty())
    }

    @Test
    fun theServedPollIsShownAndAnAnswerComesBackWithTheTallies() {
        // The cast throws if the client returns anything other than a FeedbackResponse.
        val poll = runBlocking { SurveyRequestUtil.getSurveyData("/survey") } as FeedbackResponse
        // The choices must come back in served order, c1 then c2.
        assertEquals(listOf("Player One", "Player Two"), poll.feedbacks[0].choices.map { it.choice })

        val answer = runBlocking { SurveyRequestUtil.submitSurveyFeedback("s1", listOf("c2")) } as FeedbackResponse
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so 1
        // and 1.00 would differ. With c2 as the only answer, its ratio is expected to be the whole
        // tally.
        assertEquals(0, BigDecimal.ONE.compareTo(answer.feedbacks[0].choices.first { it.id == "c2" }.ratio))
        // Recording the answered id is a step separate from submitting it. After it,
        // selectedFeedbackIds is expected to hold exactly that one id.
        SurveyManager.getInstance()?.addFeedbacktoPrefs("s1")
        assertEquals(listOf("s1"), SurveyManager.getInstance()?.selectedFeedbackIds)
    }

    @Test
    fun theJerseyIsRenderedWithTheChosenNameAndNumberAndKeptForTheNextEdit() {
        val templates = runBlocking { PersonalizedJerseyRequestUtil.getTemplates("/templates") } as TemplateResponse
        // The templates must come back in served order, t1 then t2.
        assertEquals(listOf("Icon", "Statement"), templates.templates.map { it.name })

        val rendered = runBlocking { PersonalizedJerseyRequestUtil.submitTemplateSelection("t2", "SMITH", "23") } as TemplateResponse
        // The rendered url carries the chosen template id as its path, with the name and number as
        // its query. contains is used because the url starts with BASE and its system-picked port.
        assertTrue(rendered.imageUrl.contains("/wallpaper/templates/t2/preview.png?name=SMITH&number=23"))
        // The !! fails the test at once if initialize in signIn left no manager instance.
        val manager = PersonalizedJerseyManager.getInstance()!!
        manager.saveSelectedJersey("t2", "SMITH", "23", rendered.imageUrl)
        assertEquals("23", manager.getSelectedNumber())
        // saveSelectedJersey is expected to keep the rendered url in the manager's
        // templateResponse, ready for the next edit.
        assertEquals(rendered.imageUrl, manager.templateResponse?.imageUrl)
    }

    companion object {
        /**
         * Stays empty until startServer sets it, and signIn hands it to both managers only after
         * that.
         */
        private var BASE = ""
        private var server: com.sun.net.httpserver.HttpServer? = null

        fun startServer() {
            // Each start uses a new temporary directory, so the served files never come from an
            // earlier run.
            val data = Files.createTempDirectory("cards")
            Files.createDirectories(data.resolve("cards/templates"))
            // LoyaltyServer serves from this directory, so every file it reads is written before
            // the server starts.
            Files.writeString(data.resolve("program.json"), """{"Program": {}}""")
            // A single poll, s1, with choices c1 and c2 in that order. The poll test depends on
            // these ids and choice names.
            Files.writeString(data.resolve("cards/survey.json"), """{"feedback": [{"id": "s1", "title": "Player of the game",
              "metadata": [{"key": "Style", "value": "poll"}],
              "choices": [{"id": "c1", "choice": "Player One"}, {"id": "c2", "choice": "Player Two"}]}]}""")
            // imageUrl starts empty here; the render test expects a submitted selection to come
            // back with a filled url.
            Files.writeString(data.resolve("cards/templates.json"), """{"templates": [{"id": "t1", "name": "Icon"},
              {"id": "t2", "name": "Statement"}], "imageUrl": ""}""")
            // Port 0 lets the system pick a free port, which is read back from the server's
            // address to build BASE.
            server = LoyaltyServer.start("127.0.0.1", 0, data)
            BASE = "http://127.0.0.1:${server!!.address.port}/"
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // The null check covers a run in which no test started the server.
            server?.stop(0)
        }
    }
}
