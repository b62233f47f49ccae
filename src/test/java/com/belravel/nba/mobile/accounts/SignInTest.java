package com.belravel.nba.mobile.accounts;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.signon.SignOnServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J1 sign-in: good credentials get a ticket from the sign-on service, the account manager stores it
 * and the user counts as signed in; empty ones are refused and leave the user signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SignOnServer server;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);

    private final BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object data) {
            results.add(requestType + " ok");
        }

        @Override
        public void onFailure(AccountRequestType requestType, int code, SSOErrorResponse errorResponse) {
            results.add(requestType + " " + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new SignOnServer(Paths.get("stubs/signon/data"));
        // signon_server_url names no server in the build: point the account manager at this one
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + server.start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void goodCredentialsSignIn() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, listener,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));

        assertEquals("AUTHENTICATE ok", results.poll(20, TimeUnit.SECONDS));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        assertFalse(BelravelAccountManager.getCachedAccessTicket().isEmpty());
    }

    @Test
    public void emptyCredentialsAreRefused() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, listener,
                new AccountCredentials(AuthenticationType.BELRAVEL, "", ""));

        assertEquals("AUTHENTICATE 401", results.poll(20, TimeUnit.SECONDS));
        assertFalse(BelravelAccountManager.isUserAuthenticated());
    }
}
