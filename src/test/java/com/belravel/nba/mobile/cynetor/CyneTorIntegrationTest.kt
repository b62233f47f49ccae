/*
 * Initializes the web ordering integration on a bare activity and checks that the SDK domain comes
 * from settings. It also checks that the wallet's bearer token is signed by the key whose public
 * half is kept in the stub data. The token is read from the config JSON that the wallet launch
 * puts in its intent, then verified with JJWT against an EC public key.
 */
package com.belravel.nba.mobile.cynetor

import android.app.Activity
import android.util.Base64
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.VNWebViewActivity
import com.cynetor.vnwebsdk.models.User
import io.jsonwebtoken.Jwts
import java.io.File
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CyneTorIntegrationTest {

    @Test
    fun initCyneTor_namesTheStoreFromSettingsAndSignsWithTheAssetKey() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clearing the key first means any signing key in use afterwards was set by initCyneTor,
        // not left over from an earlier test.
        CyneTorWeb.privateKeyString = null
        CyneTorIntegration.initCyneTor(host)

        assertTrue(CyneTorIntegration.initialized)
        assertEquals("http://127.0.0.1:8095/websdk", CyneTorWeb.currentDomain)
        CyneTorWeb.setUser(User("u-7", "fan@example.com", "Pat", "Fan", provider = "ticketmaster"))
        VNNavigationController.showWallet(host)

        val config = Json.parseToJsonElement(shadowOf(host).nextStartedActivity.getStringExtra(VNWebViewActivity.paramExtraId)!!).jsonObject
        val pem = File("stubs/webordering/data/vn_public_key.pem").readText()
            .replace(Regex("-----[A-Z ]+-----|\\s"), "")
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)))
        val claims = Jwts.parserBuilder().setSigningKey(publicKey).build()
            .parseClaimsJws(config["bearer_token"]!!.jsonPrimitive.content).body
        assertEquals("fan@example.com", claims["email"])
        // The SDK user is static state, and logging out keeps it from reaching later tests.
        CyneTorWeb.logUserOut()
    }
}
