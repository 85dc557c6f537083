/*
 * Serves the "wakelock" method channel: attaching to the engine creates the channel and a
 * WakelockController, and the ActivityAware callbacks keep the controller's activity current.
 * Incoming calls are dispatched by method name to the controller, which replies on the result.
 * Calls arriving while no activity is attached get a no_activity error from the controller.
 */
package app.wakelock

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.PluginRegistry.Registrar

class WakelockPlugin : FlutterPlugin,
        MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private var controller: WakelockController? = null
    private var activityBinding: Registrar? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // The string here is the channel name the calling side must use.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "wakelock")
        channel.setMethodCallHandler(this)
        controller = WakelockController()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Removing the handler stops further calls from reaching this instance before the
        // controller is dropped.
        channel.setMethodCallHandler(null)
        controller = null
        activityBinding = null
    }

    /**
     * A configuration change is handled as an ordinary detach followed by an attach with the new
     * activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.onAttachedToActivity(binding)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The safe call means an activity arriving after engine detach is ignored.
        controller?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {
        controller?.setActivity(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        this.onDetachedFromActivity()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (activityBinding != null) {
            controller!!.setActivity(activityBinding!!.activity())
        }
        // "toggle" needs a Boolean "enable" argument; a missing argument makes the !! throw.
        when (call.method) {
            "isEnabled" -> controller!!.queryEnabled(result)
            "toggle" -> controller!!.setEnabled(call.argument<Boolean>("enable")!!, result)
            else -> result.notImplemented()
        }
        if (activityBinding != null) {
            controller!!.setActivity(null)
        }
    }
}
