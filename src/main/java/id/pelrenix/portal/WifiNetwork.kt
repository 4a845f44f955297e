package id.pelrenix.portal

/**
 * One Wi-Fi network, identified by instance number, SSID and band.
 */
data class WifiNetwork(
    val instance: Int,
    val ssid: String,
    val band: String,
)
