/*
 * Holds one payment channel entry, built by parseDashboard.
 */
package id.pelrenix.portal

data class PayChannel(val code: String, val label: String, val group: String)
