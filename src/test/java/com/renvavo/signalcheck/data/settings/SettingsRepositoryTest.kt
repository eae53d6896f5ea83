/*
 * Saves AppSettings through SettingsRepository, reads them back with current(), and checks that
 * reset() brings current() back to the defaults.
 */
package com.renvavo.signalcheck.data.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsRepositoryTest {

    @Test
    fun savedSettingsAreReadBackAndResetRestoresDefaults() = runBlocking<Unit> {
        val repo = SettingsRepository(ApplicationProvider.getApplicationContext())
        // A nested threshold is changed too, so thresholds must persist along with the top-level
        // fields.
        val s = AppSettings(siteName = "Depot", technicianName = "Asha", speedPhaseSec = 15,
            thresholds = Thresholds(nrGood = -93))
        repo.save(s)
        assertEquals(s, repo.current())
        repo.reset()
        assertEquals(AppSettings(), repo.current())
    }
}
