package app.feedback

/**
 * Wraps receiver.dismissProgressDialog() as a plain function value, for example for FunctionRunnable.
 */
class DismissLoaderFunction(private val receiver: SettingsFragment) : () -> Unit {
    override operator fun invoke() {
        receiver.dismissProgressDialog()
    }
}
