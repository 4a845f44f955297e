/*
 * STAND-IN for the internet provider's portal server, which can't be had here. It serves the API
 * that the app calls (under /api/) from in-memory data for one customer account: login, dashboard,
 * pay, invoice-pdf, wifi, wifi-devices, wifi-update, ticket-create, ticket-reply, change-password,
 * push-test and fcm-token. It checks the Bearer token and answers errors with a "message".
 * Its payment gateway part only hands out an https link (the invoice stays unpaid); its modem and
 * push-sending parts only record what they were asked (wifiUpdates, pushes).
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class PortalServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val url: String get() = "http://localhost:${server.address.port}/api/"

    var username = "budi"
    var password = "rahasia123"
    val tokens = mutableSetOf<String>()
    val customer: JSONObject = JSONObject().put("full_name", "Budi Santoso").put("customer_code", "PLX-00042")
        .put("username", username).put("service_profile_name", "Home 30 Mbps").put("status", "active")
        .put("payment_status", "unpaid").put("phone", "0812-3456-7890").put("due_date", "2026-12-28")
    val invoices = mutableListOf(
        invoice("7", "INV/2026/11/0042", "paid", 250000.0, "2026-11-28", "2026-11-20 09:15:00"),
        invoice("8", "INV/2026/12/0042", "unpaid", 250000.0, "2026-12-28", ""),
    )
    val tickets = JSONArray()
    val networks = mutableListOf(
        JSONObject().put("instance", 1).put("ssid", "BUDI-HOME").put("band", "2.4 GHz"),
        JSONObject().put("instance", 5).put("ssid", "BUDI-HOME-5G").put("band", "5 GHz"),
    )
    val wifiUpdates = mutableListOf<JSONObject>()
    val payments = mutableListOf<JSONObject>()
    val fcmTokens = mutableListOf<String>()
    val pushes = mutableListOf<String>()

    private fun invoice(id: String, no: String, status: String, total: Double, due: String, paidAt: String) =
        JSONObject().put("id", id).put("invoice_no", no).put("status", status).put("total_amount", total)
            .put("due_date", due).put("period_start", due.take(8) + "01").put("period_end", due.take(8) + "30")
            .put("paid_at", paidAt).put("package_name", "Home 30 Mbps")

    fun start(): PortalServer = apply {
        server.createContext("/api/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
    }

    fun stop() = server.stop(0)

    private class Answer(val status: Int, val body: ByteArray, val type: String = "application/json")

    private fun json(status: Int, o: JSONObject) = Answer(status, o.toString().toByteArray())
    private fun ok(o: JSONObject = JSONObject()) = json(200, o)
    private fun fail(status: Int, message: String) = json(status, JSONObject().put("message", message))

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/api/")
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        val answer = synchronized(this) {
            when {
                path == "login" -> login(body)
                token !in tokens -> fail(401, "Sesi berakhir. Silakan masuk lagi.")
                else -> route(path, query, body)
            }
        }
        ex.responseHeaders.add("Content-Type", answer.type)
        ex.sendResponseHeaders(answer.status, answer.body.size.toLong())
        ex.responseBody.write(answer.body)
    }

    private fun login(body: JSONObject): Answer {
        val user = body.optString("username")
        val pass = body.optString("password")
        if (user.isBlank() || pass.isBlank()) return fail(422, "Username dan password wajib diisi.")
        if (user != username || pass != password) return fail(401, "Username atau password salah.")
        val token = UUID.randomUUID().toString()
        tokens += token
        return ok(JSONObject().put("token", token).put("customer", JSONObject().put("name", customer.getString("full_name"))))
    }

    private fun route(path: String, query: Map<String, String>, body: JSONObject): Answer = when (path) {
        "dashboard" -> ok(dashboard())
        "pay" -> {
            val inv = invoices.firstOrNull { it.getString("id") == body.optString("invoice_id") }
            when {
                inv == null -> fail(404, "Tagihan tidak ditemukan.")
                inv.getString("status") == "paid" -> fail(422, "Tagihan sudah lunas.")
                body.optString("channel").isBlank() -> fail(422, "Pilih metode pembayaran.")
                else -> {
                    val ref = "PAY" + (payments.size + 1)
                    payments += JSONObject(body.toString()).put("reference", ref)
                    ok(JSONObject().put("payment_url", "https://pay.example.com/checkout/$ref"))
                }
            }
        }
        "invoice-pdf" -> invoices.firstOrNull { it.getString("id") == query["id"] }
            ?.let { Answer(200, pdf(it), "application/pdf") } ?: fail(404, "Tagihan tidak ditemukan.")
        "wifi" -> ok(JSONObject().put("available", true).put("message", "").put("networks", JSONArray(networks)))
        "wifi-devices" -> ok(JSONObject().put("devices", JSONArray().put(
            JSONObject().put("name", "Laptop Budi").put("mac", "AA:BB:CC:00:11:22").put("ip", "192.168.1.10")
                .put("online", true).put("last_seen_at", "2026-12-24 07:00:00"))))
        "wifi-update" -> {
            val net = networks.firstOrNull { it.getInt("instance") == body.optInt("instance") }
            val pass = body.optString("wifi_password")
            when {
                net == null -> fail(404, "Jaringan Wi-Fi tidak ditemukan.")
                body.optString("ssid").isBlank() -> fail(422, "SSID wajib diisi.")
                pass.isNotEmpty() && pass.length < 8 -> fail(422, "Password Wi-Fi minimal 8 karakter.")
                else -> {
                    wifiUpdates += body
                    net.put("ssid", body.getString("ssid"))
                    ok(JSONObject().put("message", "Perubahan Wi-Fi dikirim ke modem."))
                }
            }
        }
        "ticket-create" -> {
            if (body.optString("subject").isBlank() || body.optString("message").isBlank()) {
                fail(422, "Subjek dan pesan wajib diisi.")
            } else {
                val n = tickets.length() + 1
                tickets.put(JSONObject().put("id", "$n").put("ticket_no", "TK-%04d".format(n))
                    .put("subject", body.getString("subject")).put("category", body.optString("category"))
                    .put("message", body.getString("message")).put("status", "open")
                    .put("created_at", "2026-12-24 08:00:00").put("histories", JSONArray()))
                ok(JSONObject().put("ticket_no", "TK-%04d".format(n)))
            }
        }
        "ticket-reply" -> {
            val t = (0 until tickets.length()).map { tickets.getJSONObject(it) }
                .firstOrNull { it.getString("id") == body.optString("ticket_id") }
            when {
                t == null -> fail(404, "Tiket tidak ditemukan.")
                t.getString("status") == "closed" -> fail(422, "Tiket sudah ditutup.")
                body.optString("message").isBlank() -> fail(422, "Pesan balasan wajib diisi.")
                else -> {
                    t.getJSONArray("histories").put(JSONObject().put("actor_name", customer.getString("full_name"))
                        .put("message", body.getString("message")).put("new_status", t.getString("status"))
                        .put("created_at", "2026-12-24 08:30:00"))
                    ok()
                }
            }
        }
        "change-password" -> {
            val next = body.optString("new_password")
            when {
                body.optString("current_password") != password -> fail(422, "Password lama salah.")
                next.length < 6 -> fail(422, "Password baru minimal 6 karakter.")
                next != body.optString("confirm_password") -> fail(422, "Konfirmasi password tidak sama.")
                else -> { password = next; ok() }
            }
        }
        "push-test" -> if (fcmTokens.isEmpty()) fail(422, "Perangkat belum terdaftar untuk notifikasi.") else {
            pushes += "Tes notifikasi"
            ok(JSONObject().put("message", "Notifikasi uji dikirim ke ${fcmTokens.size} perangkat."))
        }
        "fcm-token" -> if (body.optString("token").isBlank()) fail(422, "Token kosong.") else {
            fcmTokens += body.getString("token")
            ok()
        }
        else -> fail(404, "Tidak ditemukan.")
    }

    private fun dashboard(): JSONObject {
        val channels = JSONObject()
            .put("BC", JSONObject().put("label", "BCA Virtual Account").put("group", "va"))
            .put("SP", JSONObject().put("label", "QRIS").put("group", "qris"))
        return JSONObject().put("customer", customer)
            .put("payment_gateway_settings", JSONObject().put("enabled", true).put("channels", channels)
                .put("selected_channels", JSONArray().put("BC").put("SP")))
            .put("sessions", JSONArray().put(JSONObject().put("framed_ip_address", "100.64.12.7")))
            .put("tickets", tickets).put("invoices", JSONArray(invoices))
            .put("wa_cs_number", "+62 811-2000-300").put("company_name", "Pelrenix Net")
            .put("push_registered", fcmTokens.isNotEmpty())
    }

    /** A one-page PDF naming the invoice, with a correct cross-reference table. */
    private fun pdf(inv: JSONObject): ByteArray {
        val line = "Tagihan ${inv.getString("invoice_no")} - Rp ${inv.getDouble("total_amount").toLong()}"
            .replace("(", "").replace(")", "")
        val stream = "BT /F1 14 Tf 50 780 Td ($line) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }
}
