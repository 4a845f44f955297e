/*
 * Wraps the view model's refresh call as a callback with no arguments.
 */
package id.pelrenix.portal

internal class RefreshAction(
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
