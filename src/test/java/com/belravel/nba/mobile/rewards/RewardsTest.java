package com.belravel.nba.mobile.rewards;

import android.app.Application;
import android.content.Context;

import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * J18 rewards: the start step that config.xml's {@code <Row27 Enabled="true" .../>} turns on sets Row27 up and asks for
 * the open-app reward, which is sent only for a linked e-mail (none here). The reward request goes to a URL the code
 * fixes (Row27Manager.REQUEST_URL, no setting), so no test sends it. Legacy loyalty is off (nothing turns it on).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @After
    public void reset() {
        Row27Manager.ROW_27_SERVICE_ENABLED = false;
    }

    @Test
    public void startAsksNoRewardWithoutALinkedEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Row27Manager.ROW_27_SERVICE_ENABLED = true; // as Config reads it from <Row27 Enabled="true"/>
        Method start = Config.class.getDeclaredMethod("configureThirdParties", Context.class);
        start.setAccessible(true);
        start.invoke(null, app);
        assertNull(Row27Manager.getUserId()); // requestReward(OPEN_APP) returns before any request
        assertFalse(LegacyLoyaltyManager.reportAction(app, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.OPEN_APP)));
    }
}
