/*
 * Bundles one customer's portal data and computes invoice summaries from its invoice list,
 * recomputing each getter on every read rather than caching.
 */
package id.pelrenix.portal

data class Dashboard(
    val customerName: String,
    val customerCode: String,
    val username: String,
    val packageName: String,
    val serviceStatus: String,
    val paymentStatus: String,
    val phone: String,
    val dueDate: String,
    val invoices: List<Invoice>,
    val tickets: List<Ticket>,
    val channels: List<PayChannel>,
    val gatewayEnabled: Boolean,
    val waNumber: String,
    val companyName: String,
    val online: Boolean,
    val onlineIp: String,
    val pushRegistered: Boolean,
) {
    /**
     * Picks the first open invoice in list order, or null when none is unpaid or overdue.
     */
    val openInvoice: Invoice? get() = invoices.firstOrNull { it.isOpen }
    val openCount: Int get() = invoices.count { it.isOpen }
    val paidCount: Int get() = invoices.count { it.isPaid }
    val openTotal: Double get() = invoices.filter { it.isOpen }.sumOf { it.total }
}
