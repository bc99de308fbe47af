/*
 * Gives static Kotlin entry points that pass their arguments straight to the Natives class of the
 * Talsec library and return its results unchanged, with no added checks or caching.
 */
package app.security

import com.aheaditec.talsec_security.security.Natives

object NativeBridge {
    @JvmStatic
    fun encrypt(data: String, p1: String?, p2: String?, p3: String?, p4: String?, p5: String?): ByteArray? {
        return Natives.a.e(data, p1, p2, p3, p4, p5)
    }

    @JvmStatic
    fun checkStrings(values: Array<String>): Boolean = Natives.d(values)

    @JvmStatic
    fun getStrings(): Array<String> = Natives.h()

    @JvmStatic
    fun getFlags(): IntArray = Natives.i()

    @JvmStatic
    fun checkEnvironment(): Boolean = Natives.j()

    @JvmStatic
    fun isProtected(): Boolean = Natives.o()
}
