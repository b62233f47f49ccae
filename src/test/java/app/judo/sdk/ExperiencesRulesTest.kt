/*
 * Checks that buildMoshi's adapters turn the welcome experience JSON into typed nodes, actions and
 * fonts by their type label and reject an unknown label. It also checks that ExperienceActivity
 * shows the unsupported-version or error text for the old and missing experience paths of a
 * JudoTestServer. One server runs for the whole class and is stopped after the last test.
 */
package app.judo.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.judo.sdk.JudoTestServer.Companion.texts
import app.judo.sdk.JudoTestServer.Companion.waitUntil
import app.judo.sdk.api.Judo
import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.DataSource
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Font
import app.judo.sdk.api.models.FontWeight
import app.judo.sdk.api.models.Image
import app.judo.sdk.api.models.ResizingMode
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.Text
import app.judo.sdk.api.models.VStack
import app.judo.sdk.core.data.buildMoshi
import app.judo.sdk.ui.ExperienceActivity
import com.squareup.moshi.JsonDataException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules the jobs rest on: the polymorphic JSON of experiences and the version check. */
@RunWith(RobolectricTestRunner::class)
class ExperiencesRulesTest {

    @Test
    fun polymorphicFactoryReadsEachNodeActionAndFontByItsTypeLabel() {
        // Reads the fixture straight from src/test/resources, relative to the working directory,
        // with no server involved.
        val experience = buildMoshi().adapter(Experience::class.java)
            .fromJson(File("src/test/resources/judo/experiences/welcome.json").readText())!!
        // Nodes are indexed by id, so if two nodes shared an id only the last one would be kept.
        val byId = experience.nodes.associateBy { it.id }
        assertTrue(byId["home"] is Screen && byId["stack"] is VStack && byId["scores"] is DataSource)
        val image = byId["logo"] as Image
        assertEquals(ResizingMode.SCALE_TO_FIT, image.resizingMode)
        assertEquals(48.0f, image.frame.width)
        val more = byId["more"] as Text
        // This equality holds only if PerformSegue compares by value: target screen id and segue
        // style.
        assertEquals(Action.PerformSegue("roster", app.judo.sdk.api.models.SegueStyle.PUSH), more.action)
        assertEquals(FontWeight.BOLD, (more.font as Font.Fixed).weight)
        assertTrue((byId["close"] as Text).action is Action.Close)
    }

    @Test(expected = JsonDataException::class)
    fun unknownTypeLabelIsRejected() {
        // An Action whose __typeName matches no known type must make the adapter throw
        // JsonDataException.
        buildMoshi().adapter(Action::class.java).fromJson("""{"__typeName":"Teleport"}""")
    }

    @Test
    fun experienceOfAnotherApiVersionShowsTheUnsupportedStatus() {
        Judo.initialize(ApplicationProvider.getApplicationContext<Application>(), "test-token", server.base)
        // The activity is built from Judo.makeIntent for the server's /experiences/old path; setup
        // takes it through create, start and resume before the wait.
        val activity = Robolectric.buildActivity(
            ExperienceActivity::class.java,
            Judo.makeIntent(ApplicationProvider.getApplicationContext(), server.base + "/experiences/old", true),
        ).setup().get()
        val unsupported = activity.getString(R.string.judo_sdk_unsupported_version)
        // waitUntil idles the main looper until the localized string is among the shown texts, and
        // fails the test after its timeout.
        waitUntil { unsupported in texts(activity.window.decorView) }
    }

    @Test
    fun missingExperienceShowsTheErrorStatus() {
        Judo.initialize(ApplicationProvider.getApplicationContext<Application>(), "test-token", server.base)
        // Same flow as the version test, but for a path whose experience is expected to be
        // missing.
        val activity = Robolectric.buildActivity(
            ExperienceActivity::class.java,
            Judo.makeIntent(ApplicationProvider.getApplicationContext(), server.base + "/experiences/none", true),
        ).setup().get()
        val error = activity.getString(R.string.judo_sdk_experience_error)
        waitUntil { error in texts(activity.window.decorView) }
    }

    companion object {
        private lateinit var server: JudoTestServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The default constructor starts the server without TLS.
            server = JudoTestServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
