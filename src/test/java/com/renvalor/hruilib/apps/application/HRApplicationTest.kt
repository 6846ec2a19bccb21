/*
 * Checks that Robolectric's start of the app ran the 11.0.1 changes as a first session: a time
 * stamp saved for 11.0.1, the "chatbot" onboarding page, and the log line under the
 * "versionChange" tag.
 */
package com.renvalor.hruilib.apps.application

import com.renvalor.commonobjects.version.SwVersion
import com.renvalor.hruilib.onboarding.activities.OnboardingActivityConfig
import com.renvalor.zobjects.app.VersionHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HRApplicationTest {
    @Test
    fun startAppliesTheVersionChangesOfAFirstSession() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric must have built HRApplication; with a plain Application, onCreate would
        // apply none of the asserted changes.
        assertTrue(app is HRApplication)
        assertNotNull(VersionHistory(app).getVersionTimeStamp(SwVersion(11, 0, 1)))
        assertEquals(setOf("chatbot"), OnboardingActivityConfig.getOnboardingVersionFragments(SwVersion(11, 0, 1)))
        assertTrue(ShadowLog.getLogsForTag("versionChange").any { it.msg == "Applying version 11.0.1 changes" })
    }
}
