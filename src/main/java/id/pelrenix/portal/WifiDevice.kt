package id.pelrenix.portal

/**
 * One device seen on the Wi-Fi, with its online state.
 */
data class WifiDevice(
    val name: String,
    val mac: String,
    val ip: String,
    val online: Boolean,
    val lastSeen: String,
)
