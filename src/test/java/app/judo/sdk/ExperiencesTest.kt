/*
 * Drives the experiences SDK through its public Judo entry points under Robolectric, against a
 * JudoTestServer started once, with TLS, for the whole class. Each test initializes the SDK with a
 * test token and the server's base URL. It then checks what shows in the views, what the SDK's
 * environment stores hold and what requests the server recorded. Views are found by text through
 * the server's companion helpers, or by type through find.
 */
package app.judo.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.judo.sdk.JudoTestServer.Companion.findText
import app.judo.sdk.JudoTestServer.Companion.texts
import app.judo.sdk.JudoTestServer.Companion.waitUntil
import app.judo.sdk.api.Judo
import app.judo.sdk.api.events.Event
import app.judo.sdk.api.events.ScreenViewedCallback
import app.judo.sdk.core.controllers.current
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.ui.ExperienceActivity
import app.judo.sdk.ui.views.ExperienceImageView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.c2dm.YCFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The experiences SDK's jobs, run as the app calls them, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ExperiencesTest {

    /**
     * Runs before every test, so each one starts from an SDK initialized against this class's
     * server.
     */
    @Before
    fun initialize() {
        Judo.initialize(ApplicationProvider.getApplicationContext<Application>(), "test-token", server.base)
    }

    /**
     * Builds ExperienceActivity from the intent Judo makes for the server base plus path and takes
     * it through setup before returning it.
     */
    private fun open(path: String) = Robolectric.buildActivity(
        ExperienceActivity::class.java,
        Judo.makeIntent(ApplicationProvider.getApplicationContext(), server.base + path, true),
    ).setup().get()

    /**
     * The completion callback sets the flag the test waits on. The experience is then looked up in
     * the repository cache under its full server URL.
     */
    @Test
    fun j1_syncCachesTheAccountsExperiencesAndRunsTheCompletion() {
        var completed = false
        Judo.performSync(true) { completed = true }
        waitUntil { completed }
        val synced = Environment.current.experienceRepository.cached("${server.base}/experiences/welcome")
        assertEquals("Welcome", synced?.name)
    }

    @Test
    fun j2_makeIntentShowsTheServedExperiencesScreen() {
        // The query parameter reaches the interpolated greeting. After the texts appear, the test
        // also waits for an image view to receive its drawable.
        val activity = open("/experiences/welcome?fan=Sam")
        val root = activity.window.decorView
        waitUntil { "Welcome to the arena, Sam" in texts(root) }
        assertTrue("See the roster" in texts(root) && "Highlight 1" in texts(root))
        waitUntil { find(root, ExperienceImageView::class.java)?.drawable != null }
    }

    @Test
    fun j3_actionsSegueToAnotherScreenAndClose() {
        val activity = open("/experiences/welcome")
        val root = activity.window.decorView
        waitUntil { findText(root, "See the roster") != null }
        findText(root, "See the roster")!!.performClick()
        waitUntil { "Tonight's roster" in texts(root) }
        val custom = mutableListOf<Event.CustomActionActivationEvent>()
        val listening = CoroutineScope(Dispatchers.Main).launch {
            Environment.current.eventBus.events.collect { if (it is Event.CustomActionActivationEvent) custom += it }
        }
        waitUntil { true }
        findText(root, "Buy tickets")!!.performClick()
        waitUntil { custom.isNotEmpty() }
        listening.cancel()
        assertEquals("tickets", custom.first().node.id)
        assertEquals("lower", custom.first().metadata?.get("section"))
        assertEquals(activity, custom.first().activity)
        findText(root, "Close")!!.performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun j4_dataSourceFillsItsChildrenFromTheFetchedJson() {
        val root = open("/experiences/welcome").window.decorView
        waitUntil { "Score: 102 - 99" in texts(root) }
        val shown = texts(root)
        assertTrue("Player Ball" in shown && "Player Bridges" in shown)
        assertFalse("Player Miller" in shown)
    }

    @Test
    fun j5_shownScreenIsReportedToCallbacksAndIngest() {
        val viewed = mutableListOf<Event.ScreenViewed>()
        Judo.addScreenViewedCallback(ScreenViewedCallback { viewed += it })
        open("/experiences/welcome")
        waitUntil { viewed.isNotEmpty() }
        assertEquals("home", viewed.first().screen.id)
        assertEquals("welcome", viewed.first().experience.id)
        waitUntil { server.get("/ingest").contains("\"screenID\":\"home\"") }
    }

    @Test
    fun j6_identifySendsTraitsAndResetDropsTheUser() {
        val anonymousID = Environment.current.userStore.anonymousID
        Judo.identify("fan-77", mapOf("email" to "fan77@example.com"))
        waitUntil { server.get("/ingest").contains("fan77@example.com") }
        assertTrue(server.get("/ingest").contains("\"userID\":\"fan-77\""))
        Judo.reset()
        assertNull(Environment.current.userStore.userID)
        assertNotEquals(anonymousID, Environment.current.userStore.anonymousID)
    }

    @Test
    fun j7_pushTokenIsRegisteredAndASyncMessageSyncs() {
        Judo.setPushToken("push-token-9")
        waitUntil { server.get("/push/register").contains("push-token-9") }
        // the app's messaging service hands the message on as the integration manager routes it
        Robolectric.setupService(YCFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("judo", "{\"action\":\"SYNC\"}").build())
        waitUntil { Environment.current.experienceRepository.cached("${server.base}/experiences/welcome") != null }
    }

    @Test
    fun j8_aLinkOnTheExperiencesHostOpensItsExperienceFromTheLinksActivity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://${app.getString(R.string.judo_api_domain)}/experiences/welcome?fan=Sam"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val taker = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val linksActivity = Robolectric.buildActivity(Class.forName(taker.name) as Class<Activity>, link.setClassName(app, taker.name)).setup().get()
        val started = shadowOf(linksActivity).nextStartedActivity
        assertEquals(ExperienceActivity::class.java.name, started.component?.className)
        val root = Robolectric.buildActivity(ExperienceActivity::class.java, started).setup().get().window.decorView
        waitUntil { "Welcome to the arena, Sam" in texts(root) }
    }

    @Test
    fun j9_aWebViewNodeLoadsItsInlineHtmlAsWrittenWithScriptsOn() {
        val root = open("/experiences/welcome").window.decorView
        waitUntil { find(root, WebView::class.java) != null }
        val page = find(root, WebView::class.java)!!
        assertEquals("<p>#1 pick: 50% off, caf\u00e9</p>", shadowOf(page).lastLoadDataWithBaseURL?.data)
        assertTrue(page.settings.javaScriptEnabled)
    }

    /**
     * Depth-first search: returns the view itself if it matches the type, otherwise the first
     * match among its children in order, or null.
     */
    private fun <T : android.view.View> find(view: android.view.View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * One server serves every test in the class; BeforeClass starts it and AfterClass stops it.
     */
    companion object {
        private lateinit var server: JudoTestServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = JudoTestServer(tls = true)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
