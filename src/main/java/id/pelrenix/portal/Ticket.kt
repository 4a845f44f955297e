/*
 * Holds one support ticket, its details and its list of history entries.
 */
package id.pelrenix.portal

data class Ticket(
    val id: String,
    val no: String,
    val subject: String,
    val category: String,
    val message: String,
    val status: String,
    val createdAt: String,
    val histories: List<TicketHistory>,
)
