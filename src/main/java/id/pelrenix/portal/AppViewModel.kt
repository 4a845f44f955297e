/*
 * Holds the portal's screen state in Compose-observable fields and runs each server call on
 * viewModelScope, writing the result back into those fields. Most actions follow one pattern: set
 * busy, send one request through Api, clear busy, then put either a fixed success text or the
 * server's message into message. Some actions follow success with refresh or loadWifi so the shown
 * data reloads. refresh and loadWifi each use their own loading flag to ignore a call that arrives
 * while one is still running. login saves the session and then registers push, and logout clears
 * the session and the cached lists.
 */
package id.pelrenix.portal

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/** Status ringkas + aksi mutasi (bayar, lapor gangguan, ganti password, push). */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Stays null until the first successful refresh, and is set back to null by login and logout.
     */
    var dashboard: Dashboard? by mutableStateOf(null); private set
    var loading by mutableStateOf(false); private set
    /**
     * Only refresh writes this, and a 401 response leaves the previous value in place.
     */
    var error by mutableStateOf(""); private set
    /** Pesan ringan sekali-pakai (mis. hasil ganti password). */
    var message by mutableStateOf("")
    var wifiMessage by mutableStateOf(""); private set
    var wifiNetworks by mutableStateOf<List<WifiNetwork>>(emptyList()); private set
    var wifiDevices by mutableStateOf<List<WifiDevice>>(emptyList()); private set
    var wifiLoading by mutableStateOf(false); private set
    /**
     * One flag shared by every mutating action. Each action sets it before its request and clears
     * it after the response, whether the request succeeded or failed.
     */
    var busy by mutableStateOf(false); private set
    var pendingInvoice by mutableStateOf("")

    fun refresh() {
        // A second call while a load is in flight is dropped rather than queued.
        if (loading) return
        loading = true
        viewModelScope.launch {
            val res = Api.get("dashboard")
            loading = false
            val json = res.json
            if (res.ok && json != null) {
                dashboard = parseDashboard(json)
                error = ""
            } else if (res.status != 401) {
                error = res.message
            }
        }
    }

    /** Masuk portal lalu daftarkan push; [onResult] menerima "" jika sukses, selain itu pesan error. */
    fun login(username: String, password: String, onResult: (String) -> Unit) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "login",
                JSONObject()
                    .put("username", username.trim())
                    .put("password", password)
                    .put("device_id", Session.deviceId())
                    .put("device_label", "Android " + Build.MODEL),
            )
            busy = false
            val json = res.json
            if (res.ok && json != null) {
                // The session is saved before push registration runs. The dashboard is cleared so
                // the previous account's data is not shown until the next refresh.
                Session.save(str(json, "token"), str(obj(json, "customer"), "name"))
                dashboard = null
                Push.register(context)
                onResult("") // sukses
            } else {
                onResult(res.message)
            }
        }
    }

    fun logout() {
        Session.clear()
        dashboard = null
        wifiNetworks = emptyList()
        wifiDevices = emptyList()
    }

    /**
     * Backed by the Application object, so calls that outlive a screen do not hold on to an
     * Activity.
     */
    internal val context: Context get() = getApplication()

    /** Bayar via Duitku dengan kanal terpilih dan buka halaman pembayaran. */
    fun pay(invoice: Invoice, channel: PayChannel, context: Context) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "pay",
                JSONObject().put("invoice_id", invoice.id).put("gateway", "duitku")
                    .put("channel", channel.code),
            )
            busy = false
            // The URL is empty when the body is not JSON or has no payment_url field.
            val url = res.json?.let { str(it, "payment_url") } ?: ""
            // Only https links are opened. A successful response with an empty or non-https URL
            // shows the fixed "not yet available" text instead.
            if (res.ok && url.startsWith("https://")) {
                val intent = CustomTabsIntent.Builder().setShowTitle(true).build()
                intent.launchUrl(context, Uri.parse(url))
            } else {
                message = if (res.ok) "Tautan pembayaran belum tersedia." else res.message
            }
        }
    }

    /** Buka PDF tagihan (unduhan ke cache) lalu minta aplikasi PDF-reader membukanya. */
    fun openInvoicePdf(invoice: Invoice, context: Context) {
        busy = true
        viewModelScope.launch {
            val res = Api.download("invoice-pdf?id=${invoice.id}")
            busy = false
            val bytes = res.bytes
            // Cegah membuka halaman error (mis. 403 HTML) sebagai "PDF" yang korup.
            if (bytes == null || bytes.size < 4 || String(bytes, 0, 4) != "%PDF") {
                message = res.message
                return@launch
            }
            val dir = File(context.cacheDir, "invoices").apply { mkdirs() }
            // Every character outside letters, digits, dot, underscore and hyphen becomes an
            // underscore, and the result is capped at 60 characters. For example, "A/B 7" becomes
            // "invoice-A_B_7.pdf". The same invoice number always overwrites the same cache file.
            val name = "invoice-" + invoice.no.replace(Regex("[^A-Za-z0-9._-]"), "_").take(60) + ".pdf"
            val file = File(dir, name)
            file.writeBytes(bytes)
            // Needs a FileProvider registered under the authority packageName + ".fileprovider"
            // that covers the invoices cache folder.
            val uri = FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider", file,
            )
            val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(view)
            } catch (e: Exception) {
                message = "Tidak ada aplikasi PDF di perangkat ini."
            }
        }
    }

    fun loadWifi() {
        if (wifiLoading) return
        wifiLoading = true
        viewModelScope.launch {
            // The two requests run one after the other, and wifiLoading stays set until both have
            // returned.
            val res = Api.get("wifi")
            val devRes = Api.get("wifi-devices")
            wifiLoading = false
            val json = res.json
            if (res.ok && json != null) {
                wifiAvailable = json.optBoolean("available", false)
                wifiMessage = str(json, "message")
                wifiNetworks = arr(json, "networks").let { a ->
                    (0 until a.length()).mapNotNull { i ->
                        a.optJSONObject(i)?.let { o ->
                            WifiNetwork(
                                instance = o.optInt("instance"),
                                ssid = str(o, "ssid"),
                                band = str(o, "band"),
                            )
                        }
                    }
                }
            } else {
                // Any failure of the wifi request marks Wi-Fi as unavailable and shows the
                // server's message.
                wifiAvailable = false
                wifiMessage = res.message
            }
            val devJson = devRes.json
            // The device list is replaced only on success. If the request fails, the old list
            // stays and no message is set.
            if (devRes.ok && devJson != null) {
                wifiDevices = arr(devJson, "devices").let { a ->
                    (0 until a.length()).mapNotNull { i ->
                        a.optJSONObject(i)?.let { o ->
                            WifiDevice(
                                name = str(o, "name").ifBlank { "Perangkat" },
                                mac = str(o, "mac"),
                                ip = str(o, "ip"),
                                online = o.optBoolean("online"),
                                lastSeen = str(o, "last_seen_at"),
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts as true so the screen treats Wi-Fi as available until the first load reports
     * otherwise.
     */
    var wifiAvailable by mutableStateOf(true); private set

    fun updateWifi(network: WifiNetwork, ssid: String, password: String) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "wifi-update",
                JSONObject().put("instance", network.instance).put("ssid", ssid)
                    .put("wifi_password", password),
            )
            busy = false
            // The server's own message is used when it is non-blank; otherwise a fixed text is
            // shown.
            message = if (res.ok) (res.json?.let { str(it, "message") }.orEmpty()
                .ifBlank { "Pengaturan Wi-Fi dikirim ke modem." }) else res.message
            // Reloads the networks and devices so the new SSID is shown.
            if (res.ok) loadWifi()
        }
    }

    fun createTicket(category: String, subject: String, text: String, onDone: (Boolean) -> Unit) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "ticket-create",
                JSONObject().put("category", category).put("subject", subject).put("message", text),
            )
            busy = false
            message = if (res.ok) "Laporan terkirim. Admin akan menindaklanjuti." else res.message
            // Reloads the dashboard after a ticket is created.
            if (res.ok) refresh()
            onDone(res.ok)
        }
    }

    // ──── Diskusi tiket: balasan pelanggan ────

    /** Kirim balasan ke tiket terbuka; panggil [onDone] dengan sukses/tidak. */
    fun replyTicket(ticketId: String, text: String, onDone: (Boolean) -> Unit) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "ticket-reply",
                JSONObject().put("ticket_id", ticketId).put("message", text),
            )
            busy = false
            // A successful reply sets no message and only reloads the dashboard.
            if (!res.ok) message = res.message else refresh()
            onDone(res.ok)
        }
    }

    fun changePassword(current: String, next: String, confirm: String, onDone: (Boolean) -> Unit) {
        busy = true
        viewModelScope.launch {
            val res = Api.post(
                "change-password",
                JSONObject().put("current_password", current).put("new_password", next)
                    .put("confirm_password", confirm),
            )
            busy = false
            message = if (res.ok) "Password berhasil diganti." else res.message
            onDone(res.ok)
        }
    }

    fun testPush() {
        busy = true
        viewModelScope.launch {
            // Registration is done first, then the server is asked to send a test push. Whatever
            // message comes back, success or error, is shown.
            Push.register(context)
            val res = Api.post("push-test")
            busy = false
            message = res.message
        }
    }
}
