/*
 * Static forwarders to methods on Natives.a, most of which take an Android Context; each returns
 * the library's result as is, and runChecks returns an untyped android.util.Pair.
 */
package app.security

import android.content.Context
import android.util.Pair
import com.aheaditec.talsec_security.security.Natives

object NativeGateway {
    @JvmStatic
    fun computeHash(input: String): Int = Natives.a.a(input)

    @JvmStatic
    fun runChecks(context: Context, arr: Array<String>): Pair<*, *> =
        Natives.a.b(context, arr)

    @JvmStatic
    fun computeSignature(context: Context, values: Array<String>): String = Natives.a.f(context, values)

    @JvmStatic
    fun computeDigest(context: Context, values: Array<String>): String = Natives.a.g(context, values)
}
