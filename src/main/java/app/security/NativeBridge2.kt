package app.security

import com.aheaditec.talsec_security.security.Natives

object NativeBridge2 {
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
