/*
 * Calls the messaging service directly. A data message must post a notification on
 * Notifier.CHANNEL whose tap opens the named invoice, and a new token must reach the server only
 * while logged in.
 */
package id.pelrenix.portal

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    @Test fun billMessageTapOpensInvoice() {
        logIn()
        val service = Robolectric.setupService(PortalMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("portal@fcm.googleapis.com")
            .setData(mapOf("title" to "Tagihan baru", "body" to "Tagihan Desember terbit", "invoice_id" to "8")).build())
        val nm = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(nm).allNotifications.single()
        assertEquals(Notifier.CHANNEL, notification.channelId)
        // savedIntent unwraps the PendingIntent, so launching it imitates a tap on the
        // notification.
        launch(shadowOf(notification.contentIntent).savedIntent)
        see("Detail Tagihan")
        see("INV/2026/12/0042")
    }

    @Test fun newTokenReachesServerOnlyWhenLoggedIn() {
        val service = Robolectric.setupService(PortalMessagingService::class.java)
        service.onNewToken("fcm-logged-out")
        logIn()
        service.onNewToken("fcm-logged-in")
        // The test polls for up to 5 seconds until the upload arrives, and the exact list then
        // proves the logged-out token never arrived.
        ui.waitUntil(5_000) { server.fcmTokens.isNotEmpty() }
        assertEquals(listOf("fcm-logged-in"), server.fcmTokens)
        assertEquals("fcm-logged-in", Session.getFcmToken())
    }
}
