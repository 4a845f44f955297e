/*
 * Posts bill notifications on one high-importance channel, and tapping one opens MainActivity with
 * the invoice id. show first checks the runtime permission, then creates the channel if it is
 * missing, builds a PendingIntent and notification, and posts it. The tag sets both the
 * PendingIntent request code and the notification id, so each tag holds at most one visible
 * notification. permissionGranted checks only POST_NOTIFICATIONS, while enabled reports whether
 * the user has notifications switched on.
 */
package id.pelrenix.portal

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Pembuat notifikasi sistem untuk tagihan, dibangun lewat NotificationCompat
 * supaya tampil berwarna, berjudul tegas, dan bisa diketuk untuk membuka aplikasi.
 */
object Notifier {
    const val CHANNEL = "tagihan"

    /** Kunci extra Intent untuk id tagihan. */
    const val EXTRA_INVOICE = "invoice_id"

    /**
     * Kanal notifikasi. Kanal yang SUDAH terlanjur dibuat tidak bisa diubah
     * tingkat pentingnya oleh aplikasi — karena itu nama kanal disimpan
     * apa adanya, jangan diganti (kalau mau ganti, pakai id kanal baru).
     */
    fun ensureChannel(context: Context) {
        // Notification channels exist only from Android 8, so there is nothing to create below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is left as it is, so it keeps whatever the user has set for it.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL, "Notifikasi Tagihan", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Tagihan baru, pengingat jatuh tempo, dan konfirmasi pembayaran"
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                setShowBadge(true)
                enableVibration(true)
                enableLights(true)
            }
        )
    }

    /**
     * Below Android 13 there is no runtime permission to ask for, so this counts as granted.
     */
    fun permissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /** Status izin notifikasi di pengaturan — bukan hanya izin POST_NOTIFICATIONS saja. */
    fun enabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun show(context: Context, title: String, body: String, invoiceId: String, tag: String) {
        // Without the permission, the notification is dropped without any error.
        if (!permissionGranted(context)) return
        ensureChannel(context)

        // Ketuk → buka MainActivity, membawa id tagihan bila ada.
        val open = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a non-activity context such as the
            // messaging service, and CLEAR_TOP brings an existing MainActivity to the front
            // instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (invoiceId.isNotEmpty()) putExtra(EXTRA_INVOICE, invoiceId)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Using the tag hash as request code gives each tag its own PendingIntent. UPDATE_CURRENT
        // refreshes the invoice extra when the same tag is reused, and IMMUTABLE is required from
        // Android 12.
        val pending = PendingIntent.getActivity(context, tag.hashCode(), open, flags)

        val notif = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setColor(Blue.toArgb())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setNumber(1)
            .setContentIntent(pending)
            .build()

        // ID stabil per `tag` → notifikasi dengan tag yang sama menggantikan
        // notifikasi lama, tidak menumpuk.
        try {
            // If the permission is taken away between the check and this call, the notification is
            // dropped quietly.
            NotificationManagerCompat.from(context).notify(tag, tag.hashCode(), notif)
        } catch (_: SecurityException) {
        }
    }
}
