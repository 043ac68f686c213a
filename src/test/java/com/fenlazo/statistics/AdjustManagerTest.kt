/*
 * Reads the Adjust log to check the session line AdjustManager starts and which lifecycle calls it
 * forwards for an activity, an application or another context.
 */
package com.fenlazo.statistics

import android.app.Activity
import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdjustManagerTest {
    private fun adjust() = ShadowLog.getLogsForTag("Adjust").map { it.msg }

    @Test
    fun startsWithTheDefaultTokenAndUserIdAndForwardsResumeAndPause() {
        // Only created, so initAdjust runs before the start, resume and pause it should forward.
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        AdjustManager.asInstance().initAdjust(controller.get(), environment = "sandbox", userId = "player-7")
        controller.start().resume().pause()
        // Without a token the default one is used, and the user id becomes a user_id callback
        // parameter.
        assertEquals(
            listOf(
                "session start appToken=YOUR_ADJUST_APP_TOKEN environment=sandbox callbackParameters={user_id=player-7}",
                "onResume", "onPause"
            ), adjust())
    }

    @Test
    fun givenTokenSkipsABlankUserIdAndAnApplicationForwards() {
        // With an application context, an activity set up afterwards is still forwarded, and a
        // blank user id adds no parameter.
        AdjustManager.asInstance().initAdjust(RuntimeEnvironment.getApplication(), "app-token-1", "production", " ")
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(
            listOf("session start appToken=app-token-1 environment=production callbackParameters={}", "onResume"),
            adjust())
    }

    @Test
    fun otherContextGetsNoForwarding() {
        // A ContextWrapper is neither an activity nor an application, and only the session line is
        // expected.
        AdjustManager.asInstance().initAdjust(ContextWrapper(RuntimeEnvironment.getApplication()), "app-token-2", "sandbox")
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        assertEquals(1, adjust().size)
    }
}
