/*
 * Builds three identifiers once, on a background thread, for a shared instance made by obtain. The
 * init block queues initialize on a single-thread executor, which makes a scan object, registers a
 * callback that stores appInfo, and computes signature from values read off that scan. Each step
 * counts readyLatch down once, and the getters wait until both have done so, or until a failure
 * releases the latch, before reading the fields.
 */
package app.security

import android.content.Context
import xd.b_2
import xd.d_2
import xd.e_2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class AppInfoProvider(context: Context) : Identifiers {
    private var appInfo: b_2? = null
    private var signature: String? = null
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Starts at 2, one count per step; await has no timeout, so a reader blocks until both steps
     * or the catch block bring the count to zero.
     */
    private val readyLatch = CountDownLatch(2)

    companion object {
        @Volatile
        private var INSTANCE: AppInfoProvider? = null

        // The volatile read skips the lock once the instance is set, and the second check inside
        // the lock stops two racing callers from building two instances.
        fun obtain(context: Context): AppInfoProvider {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AppInfoProvider(context).also { INSTANCE = it }
            }
        }

        private fun initialize(context: Context, provider: AppInfoProvider) {
            try {
                val scan = e_2.a(context)
                provider.observeAppInfo(scan)
                provider.computeSignature(scan)
            } catch (e: Exception) {
                StringDecoder.xorDecode(StringDecoder.hexToBytes("8EF16DE885F8F18B4B10F397BBFA95A8C4"))
                StringDecoder.xorDecode(StringDecoder.hexToBytes("9FFA7AE38AF8989B415EE09BA9B396B3D9E223DF4EA2F2D84A471B443BA4F3BEABFA78E4C8"))
                // Unblock every reader still waiting on the latch
                repeat(provider.readyLatch.count.toInt() + 1) {
                    // countDown on a latch already at zero does nothing, so looping one past the
                    // current count is enough to reach zero.
                    provider.readyLatch.countDown()
                }
            } finally {
                provider.executor.shutdown()
            }
        }
    }

    init {
        executor.execute { initialize(context, this) }
    }

    /**
     * Skips waiting once the value is set; after a failure releases the latch, this returns null.
     */
    override fun getFirstId(): String? {
        if (appInfo == null) {
            readyLatch.await()
        }
        return appInfo?.a()
    }

    override fun getSecondId(): String? {
        if (appInfo == null) {
            readyLatch.await()
        }
        return appInfo?.b()
    }

    override fun getThirdId(): String? {
        if (signature == null) {
            readyLatch.await()
        }
        return signature
    }

    private fun observeAppInfo(scan: d_2) {
        scan.b(d_2.b_2.V_3) {
            appInfo = it
            readyLatch.countDown()
        }
    }

    /**
     * Reads 39 values in a fixed order, appends T last, and passes the 40-item list to e; the
     * latch counts down only if that call returns.
     */
    private fun computeSignature(scan: d_2) {
        val api = scan.f()
        val data = arrayListOf(
            api.K(), api.L(), api.X(), api.W(), api.M(), api.S(),
            api.I(), api.u(), api.v(), api.H(), api.o(), api.y(),
            api.w(), api.s(), api.Q(), api.J(), api.D(), api.R(),
            api.x(), api.q(), api.C(), api.Z(), api.a0(), api.p(),
            api.A(), api.Y(), api.r(), api.z(), api.E(), api.G(),
            api.P(), api.U(), api.b0(), api.F(), api.O(), api.t(),
            api.N(), api.V(), api.B()
        )
        data.add(api.T())
        signature = scan.e(data)
        readyLatch.countDown()
    }

    /**
     * Calls all three getters, so it may block until background setup finishes; each null id is
     * replaced by the same fixed text.
     */
    override fun toString(): String {
        return StringDecoder.decode("E8F07EF78FFEDDA64A5CBD85D7B3D0FA97A5668F5FBEFFC4514B0D2D36E8BAE8") +
                (getFirstId() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("E7"))) +
                StringDecoder.xorDecode(StringDecoder.hexToBytes("E8B811A1C6BD98CF0E5CEA9BB9FA919EC5E864971C")) +
                (getSecondId() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("E7"))) +
                StringDecoder.xorDecode(StringDecoder.hexToBytes("E8B811A1C6BD98CF0E5CE197B3F495A8C7F72FC34A86A8940400")) +
                (getThirdId() ?: StringDecoder.xorDecode(StringDecoder.hexToBytes("E7"))) +
                StringDecoder.xorDecode(StringDecoder.hexToBytes("E89E"))
    }
}
