/*
 * Checks a first launch under Robolectric: the splash screen shows the agreement dialog, agreeing
 * sets alreadyAgreeAgreement and starts the guide, and skipping the guide starts login.
 * Robolectric only records started intents, so each next screen is built from the recorded intent.
 */
package com.zalrezo.proprietor

import android.view.View
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.view.GuideActivity
import com.zalrezo.proprietor.view.LoginActivity
import com.zalrezo.proprietor.view.SplashActivity
import com.zalrezo.proprietor.view.dialog.AgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstRunAgreesThenTheGuideLeadsToLogin() {
        // Read first so that the test server is running and the prefs helpers kept from an earlier
        // test are cleared before the splash reads prefs.
        Stub.server
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var dialog: AgreementDialog? = null
        waitUntil { splash.supportFragmentManager.fragments.filterIsInstance<AgreementDialog>().firstOrNull()?.also { dialog = it } != null }
        dialog!!.requireView().findViewById<View>(R.id.agree).performClick()
        assertTrue(PrefsHelper.get().alreadyAgreeAgreement)

        val guideIntent = nextStarted(splash)
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)
        val guide = launch<GuideActivity>(guideIntent)
        guide.findViewById<View>(R.id.skip).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(guide).component!!.className)
    }
}
