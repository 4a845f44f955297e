/*
 * Registers the FCM token with the portal on a background IO scope, and only while logged in.
 * register skips when no FirebaseApp is set up, because FirebaseMessaging.getInstance would fail
 * there. Sending can come from register or from the messaging service's token refresh.
 */
package id.pelrenix.portal

import android.content.Context

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object Push {
    private val scope = CoroutineScope(Dispatchers.IO)

    /** Ambil token FCM saat sudah login lalu daftarkan ke portal. */
    fun register(context: Context) {
        if (!Session.loggedIn.value) return
        if (FirebaseApp.getApps(context).isEmpty()) return
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            Session.saveFcm(token)
            sendToken(token)
        }
    }

    /** Kirim token ke portal bila sudah login. */
    fun sendToken(token: String) {
        // Empty tokens and logged-out sessions send nothing, so a token saved before login is only
        // sent by a later register call.
        if (!Session.loggedIn.value || token.isEmpty()) return
        scope.launch {
            Api.post("fcm-token", JSONObject().put("token", token))
        }
    }
}
