/*
 * Launches both WeChat entry activities with a command-type-5 intent and checks that each passes
 * that intent to WeChatModule and finishes.
 */
package com.veldenor.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryActivitiesHandTheirIntentToWeChatAndClose() {
        for (Class<? extends Activity> cls : java.util.Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // what WeChat sends back after a login, share or payment
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("_wxapi_command_type", 5);
            // setup() runs the activity through create, start and resume, so its handling is done
            // before the checks.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            List<Intent> handled = WeChatModule.getHandledIntents();
            // Only the last entry is checked, so the intent from this loop pass is the one tested;
            // the default 0 makes a missing extra fail.
            assertEquals(5, handled.get(handled.size() - 1).getIntExtra("_wxapi_command_type", 0));
            assertEquals(cls.getName(), handled.get(handled.size() - 1).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
