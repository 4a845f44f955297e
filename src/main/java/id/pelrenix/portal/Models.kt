/*
 * Turns the portal's dashboard JSON into Dashboard, Invoice, Ticket and PayChannel models, and
 * supplies Indonesian display text for dates, rupiah amounts and status codes. parseDashboard
 * reads the customer, payment gateway, sessions, tickets and invoices sections, drops array
 * entries that are not JSON objects, and hands each invoice object to parseInvoice. The label and
 * format helpers are plain string functions, separate from the parsing.
 */
package id.pelrenix.portal

import java.text.NumberFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Indonesian short month names, looked up in formatDate by month number minus one.
 */
private val months = arrayOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")

/**
 * Status is lowercased so it matches the lowercase keys in statusLabel, and total_amount falls
 * back to 0.0 when it is missing or cannot be read as a number.
 */
internal fun parseInvoice(o: JSONObject): Invoice = Invoice(
    id = str(o, "id"),
    no = str(o, "invoice_no"),
    status = str(o, "status").lowercase(),
    total = o.optDouble("total_amount", 0.0),
    due = str(o, "due_date"),
    periodStart = str(o, "period_start"),
    periodEnd = str(o, "period_end"),
    paidAt = str(o, "paid_at"),
    packageName = str(o, "package_name"),
)

internal fun parseDashboard(j: JSONObject): Dashboard {
    val c = j.obj("customer")
    val gw = j.obj("payment_gateway_settings")
    val channels = gw.obj("channels")
    val selected = gw.arr("selected_channels")
    // Channels follow the order of selected_channels, and a code without an entry under channels
    // is skipped. For example, selected ["a","b"] with only "a" defined gives one channel, and a
    // blank label shows the code instead.
    val payChannels = (0 until selected.length()).mapNotNull { i ->
        val code = selected.optString(i)
        channels.optJSONObject(code)?.let {
            PayChannel(code, str(it, "label").ifBlank { code }, str(it, "group"))
        }
    }
    // Only the first session is read: if it exists, the customer counts as online and its IP is
    // shown.
    val session = j.arr("sessions").optJSONObject(0)
    val tickets = j.arr("tickets")
    val ticketList = (0 until tickets.length()).mapNotNull { i ->
        val t = tickets.optJSONObject(i) ?: return@mapNotNull null
        val hist = t.arr("histories")
        val histList = (0 until hist.length()).mapNotNull { k ->
            val h = hist.optJSONObject(k) ?: return@mapNotNull null
            TicketHistory(str(h, "actor_name"), str(h, "message"), str(h, "new_status"), str(h, "created_at"))
        }
        Ticket(str(t, "id"), str(t, "ticket_no"), str(t, "subject"), str(t, "category"),
            str(t, "message"), str(t, "status"), str(t, "created_at"), histList)
    }
    return Dashboard(
        customerName = str(c, "full_name").ifBlank { str(c, "name") },
        customerCode = str(c, "customer_code"),
        username = str(c, "username"),
        packageName = str(c, "service_profile_name").ifBlank { str(c, "package_name") },
        serviceStatus = str(c, "status"),
        paymentStatus = str(c, "payment_status"),
        phone = str(c, "phone"),
        dueDate = str(c, "due_date"),
        invoices = j.arr("invoices").let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(::parseInvoice) } },
        tickets = ticketList,
        channels = payChannels,
        gatewayEnabled = gw.optBoolean("enabled", false) && payChannels.isNotEmpty(),
        waNumber = str(j, "wa_cs_number"),
        companyName = str(j, "company_name"),
        online = session != null,
        onlineIp = session?.let { str(it, "framed_ip_address") } ?: "",
        pushRegistered = j.optBoolean("push_registered", false),
    )
}

/** Format tanggal Y-m-d -> "20 Jul 2026". */
internal fun formatDate(raw: String): String {
    // take(10) drops any time part, so "2026-07-05 10:00:00" becomes "5 Jul 2026", because
    // toIntOrNull also strips the leading zero of the day.
    val parts = raw.take(10).split("-")
    // Input that does not split into three parts is returned as is, and blank input becomes "-".
    if (parts.size != 3) return raw.ifBlank { "-" }
    // A month that is not a number returns the raw text, and a number outside 1..12 keeps its own
    // digits.
    val m = parts[1].toIntOrNull() ?: return raw
    return "${parts[2].toIntOrNull() ?: parts[2]} ${months.getOrElse(m - 1) { parts[1] }} ${parts[0]}"
}

/**
 * toLong cuts off the fraction, so 150000.9 is shown as "Rp 150.000" with Indonesian digit
 * grouping.
 */
internal fun formatRupiah(v: Double): String =
    "Rp " + NumberFormat.getInstance(Locale("id", "ID")).format(v.toLong())

internal fun statusLabel(s: String): String = when (s) {
    "paid" -> "LUNAS"
    "unpaid" -> "BELUM BAYAR"
    "overdue" -> "JATUH TEMPO"
    "canceled", "cancelled" -> "DIBATALKAN"
    else -> s.uppercase()
}

internal fun groupLabel(g: String): String = when (g) {
    "va" -> "Virtual Account Bank"
    "qris" -> "QRIS"
    "ewallet" -> "E-Wallet"
    "retail" -> "Gerai Retail"
    "credit" -> "Kartu Kredit"
    "paylater" -> "Paylater"
    "transfer" -> "Transfer"
    else -> "Metode Lainnya"
}

internal fun ticketStatusLabel(s: String): String = when (s) {
    "open" -> "Open"
    "progress" -> "Progress"
    "waiting_customer" -> "Menunggu Anda"
    "closed" -> "Close"
    else -> s.replaceFirstChar { it.uppercase() }
}

/**
 * Unlike statusLabel and ticketStatusLabel, this lowercases its input first, so "ACTIVE" also maps
 * to "Aktif".
 */
internal fun customerStatusLabel(s: String): String = when (s.lowercase()) {
    "active" -> "Aktif"
    "isolated" -> "Isolir"
    "expired" -> "Kedaluwarsa"
    "inactive", "disabled" -> "Nonaktif"
    "" -> "-"
    else -> s.replaceFirstChar { it.uppercase() }
}
