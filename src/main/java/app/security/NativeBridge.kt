package app.security

import com.aheaditec.talsec_security.security.Natives

object NativeBridge {
    @JvmStatic
    fun encrypt(data: String, p1: String?, p2: String?, p3: String?, p4: String?, p5: String?): ByteArray? {
        // Delegates straight to native code. The result can be null, so callers must handle that
        // case.
        return Natives.a.e(data, p1, p2, p3, p4, p5)
    }
}
