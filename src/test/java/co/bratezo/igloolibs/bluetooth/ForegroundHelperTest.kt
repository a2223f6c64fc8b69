package co.bratezo.igloolibs.bluetooth

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** LockService's foreground helper, made the way LockService makes it while it is constructed. */
@RunWith(RobolectricTestRunner::class)
class ForegroundHelperTest {

    class Host : Service() {
        val helper = ForegroundHelper(this, "LOCK_SERVICE_ID", "Lock Service", 3, 1133)
        override fun onBind(intent: Intent?): IBinder? = null
    }

    @Test
    fun startPutsTheServiceInTheForegroundUnderItsChannelAndStopTakesItOut() {
        val service = Robolectric.buildService(Host::class.java).create().get()
        service.helper.start()
        val shadow = shadowOf(service)
        assertEquals(1133, shadow.lastForegroundNotificationId)
        val manager = service.getSystemService(NotificationManager::class.java)!!
        assertEquals(3, manager.getNotificationChannel("LOCK_SERVICE_ID").importance)
        assertEquals("LOCK_SERVICE_ID", shadow.lastForegroundNotification.channelId)

        service.helper.stop()
        assertTrue(shadow.isForegroundStopped)
        assertNull(shadowOf(manager).getNotification(1133))
    }
}
