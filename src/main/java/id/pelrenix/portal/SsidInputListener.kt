/*
 * Callback that writes each received string into the wrapped Compose state, replacing its value.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

class SsidInputListener(private val ssidState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        ssidState.value = text
    }
}
