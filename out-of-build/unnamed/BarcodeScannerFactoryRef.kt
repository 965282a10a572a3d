/*
 * Wraps two unrelated one-argument calls behind one Kotlin function reference, with kind fixed by
 * whichever constructor ran. The no-argument constructor describes defaultBarcodeScannerFactory on
 * ScannerConfig.provider and makes invoke return an ML Kit barcode scanner. The general
 * constructor makes invoke add an ActivityAware listener to the receiver binding.
 */
package unnamed

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import kotlin.jvm.internal.FunctionReferenceImpl

class BarcodeScannerFactoryRef : FunctionReferenceImpl, Function1<Any?, Any?> {
    val kind: Int

    constructor() : super(
        1,
        ScannerConfig.provider,
        BarcodeScannerProvider::class.java,
        "defaultBarcodeScannerFactory",
        "defaultBarcodeScannerFactory(Lcom/google/mlkit/vision/barcode/BarcodeScannerOptions;)Lcom/google/mlkit/vision/barcode/BarcodeScanner;",
        0,
    ) {
        kind = 0
    }

    constructor(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
        super(arity, receiver, owner, name, signature, flags) {
        kind = 1
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // A null argument yields the client with default options; otherwise the given
                // options configure the client.
                val options = p1 as BarcodeScannerOptions?
                if (options == null) BarcodeScanning.getClient()
                else BarcodeScanning.getClient(options)
            }

            else -> {
                (receiver as ActivityPluginBindingImpl).addListener(p1 as ActivityAware)
                Unit
            }
        }
    }
}
