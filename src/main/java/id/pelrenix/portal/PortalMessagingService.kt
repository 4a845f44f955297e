/*
 * Handles FCM callbacks. A new token is saved and passed to Push, which sends it only when logged
 * in. Data messages become notifications, with a default title and the tag "pesan", so untagged
 * messages replace each other.
 */
package id.pelrenix.portal

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Penerima pesan FCM: menyimpan token baru dan menampilkan notifikasi
 * lewat Notifier dari data pesan.
 */
class PortalMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // Bisa dipanggil saat aplikasi belum dibuka, jadi Session diinisialisasi dulu.
        Session.init(applicationContext)
        Session.saveFcm(token)
        Push.sendToken(token)
    }

    /** Tampilkan notifikasi dari payload data pesan. */
    override fun onMessageReceived(message: RemoteMessage) {
        val d = message.data
        Notifier.show(
            context = applicationContext,
            title = d["title"].orEmpty().ifBlank { "LUMIRA" },
            body = d["body"].orEmpty(),
            invoiceId = d["invoice_id"].orEmpty(),
            tag = d["tag"].orEmpty().ifBlank { "pesan" },
        )
    }
}
