package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The pending result is stored only after the launch call returns, so the response for this call
 * goes to this result.
 */
fun ArgsMapCoroutine(call: MethodCall, result: MethodResult): suspend CoroutineScope.() -> Unit = {
    // The first argument, when it is a map, carries the request parameters.
    val args = (call.value as List<Any>).firstOrNull() as? Map<String, Any>
    RequestLauncher.launch(PluginState.owner, PluginState.target, true, args)
    PluginState.pendingResult = result
}
