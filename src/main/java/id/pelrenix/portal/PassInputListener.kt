/*
 * Callback that overwrites the wrapped Compose state with every string it is invoked with.
 */
package id.pelrenix.portal

import androidx.compose.runtime.MutableState

class PassInputListener(private val passState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        passState.value = text
    }
}
