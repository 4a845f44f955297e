/*
 * Holds one billing invoice whose status string sets the flags; any status besides the three
 * listed is neither paid nor open.
 */
package id.pelrenix.portal

data class Invoice(
    val id: String,
    val no: String,
    val status: String, // paid | unpaid | overdue
    val total: Double,
    val due: String,
    val periodStart: String,
    val periodEnd: String,
    val paidAt: String,
    val packageName: String,
) {
    val isPaid: Boolean get() = status == "paid"
    val isOpen: Boolean get() = status == "unpaid" || status == "overdue"
}
