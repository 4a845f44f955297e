/*
 * Stores the login token, customer name and FCM token in a private SharedPreferences file, and
 * mirrors login state in a flow. init must run first, because every accessor uses the context it
 * keeps. save and clear update storage and the flow together.
 */
package id.pelrenix.portal

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow

/** Status login sederhana (token disimpan di SharedPreferences). */
object Session {
    private lateinit var appContext: Context
    private const val PREFS = "session"

    val loggedIn = MutableStateFlow(false)

    fun init(context: Context) {
        appContext = context.applicationContext
        // After a restart, any non-empty stored token counts as logged in.
        loggedIn.value = getToken().isNotEmpty()
    }

    private fun getPrefs() = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getToken(): String = getPrefs().getString("token", "") ?: ""
    fun getCustomerName(): String = getPrefs().getString("name", "") ?: ""
    fun getFcmToken(): String = getPrefs().getString("fcm", "") ?: ""

    fun save(token: String, name: String) {
        getPrefs().edit().putString("token", token).putString("name", name).apply()
        loggedIn.value = true
    }

    fun saveFcm(token: String) {
        getPrefs().edit().putString("fcm", token).apply()
    }

    fun clear() {
        // The FCM token is kept, so it survives logout.
        getPrefs().edit().remove("token").remove("name").apply()
        loggedIn.value = false
    }

    /** ID unik perangkat. */
    fun deviceId(): String =
        Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
