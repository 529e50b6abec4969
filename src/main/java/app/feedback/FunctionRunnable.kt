/*
 * Adapts a Kotlin no-argument function to Runnable, calling it once per run().
 */
package app.feedback

class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
