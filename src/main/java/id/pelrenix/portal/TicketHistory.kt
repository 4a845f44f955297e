package id.pelrenix.portal

/**
 * One history entry: who acted, the message, status and time.
 */
data class TicketHistory(
    val actor: String,
    val message: String,
    val status: String,
    val at: String,
)
