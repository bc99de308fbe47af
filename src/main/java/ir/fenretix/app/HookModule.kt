/*
 * Reports to JavaScript, as a boolean promise result, whether any of three probe groups finds
 * signs of a hooking tool, and exposes the same check statically for native callers.
 * isHookDetected ORs the groups, and each group ORs its probes, so the first positive probe skips
 * all later ones. One group connects to a local port and scans `ps` output. The other two look for
 * files, loadable classes and a data directory. Most probes catch their own exceptions and return
 * false, so a failed probe counts as "not found" rather than rejecting the promise.
 */
package ir.fenretix.app

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.Socket

class HookModule(private val reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext){
   override fun getName(): String {
    return  "HookModule"
   }

   @ReactMethod
   fun isHooked(promise: Promise) {
     // The promise is rejected with HOOK_DETECTION_ERROR only if an exception escapes the probes'
     // own catches.
     try {
          val hookDetected = isHookDetected()

       promise.resolve(hookDetected)
     }catch (e:Exception){
          promise.reject("HOOK_DETECTION_ERROR" ,e)
     }
   }

    companion object {
    /** What isHooked detects; app.security's HookCheck runs it too. */
    @JvmStatic
    fun isHookDetected(): Boolean = isFridaDetected() || isXposedDetected() || isLSPosedDetected()

    /**
     * The port check runs first; a successful connect is enough and avoids spawning a process.
     */
    private fun isFridaDetected(): Boolean {
        return isPortOpen(27042) || isFridaServerRunning()
    }
   private fun isPortOpen(port: Int): Boolean {
    return try {
        // The Socket constructor connects at once, so a refused or failed connection lands in the
        // catch and counts as closed; use closes a socket that did connect.
        Socket("localhost", port).use { _ -> true }
    } catch (e: Exception) {
        false
    }
   }
    private fun isFridaServerRunning(): Boolean {
    return try {
        // Any line of the process listing that contains the name fragment counts as a running
        // server.
        val process = Runtime.getRuntime().exec("ps")
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        try {
            reader.useLines { lines ->
                lines.any { it.contains("frida-server") }
            }
        } finally {
            // The finally destroys the child process even when reading throws, so it is never left
            // running.
            process.destroy()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
   }

    private fun isXposedDetected():Boolean{
        return checkXposedFiles() ||checkXposedClasses() || checkXposedHooks()
    }

    private fun isLSPosedDetected():Boolean{
        return checkLSPosedFiles() || checkLSPosedClasses() || checkLSPosedHooks()
    }

    @JvmStatic
    fun checkXposedFiles():Boolean{
        val xposedFiles = arrayOf(
            "/system/framework/XposedBridge.jar",
            "/system/lib/libxposed_art.so",
            "/system/lib64/libxposed_art.so",
            "/data/app/de.robv.android.xposed.installer-1/base.apk",
            "/data/app/de.robv.android.xposed.installer-2/base.apk"
        )
        // Any one existing path gives true; missing paths give false.
        return xposedFiles.any { File(it).exists() }
    }

    private fun checkXposedClasses():Boolean{
       return try {
            // Finding the class through this module's class loader means the framework is loaded
            // in this process.
            Class.forName("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: ClassNotFoundException) {
            false
       }
    }

    private fun checkXposedHooks():Boolean{
        try {
            val process = Runtime.getRuntime().exec("ls /data/data/de.robv.android.xposed.installer")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            try {
                // The return inside the inline useLines lambda returns from checkXposedHooks
                // itself, and the finally still destroys the process; empty output or output
                // without shared_prefs gives false.
                reader.useLines { lines ->
                    return lines.any { it.contains("shared_prefs") }
                }
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            // A failed exec gives false.
            return false
        }
    }

    @JvmStatic
    fun checkLSPosedFiles():Boolean{
        val lsposedFiles = arrayOf(
            "/system/framework/LSPosedBridge.jar",
            "/system/lib/liblsposed_art.so",
            "/system/lib64/liblsposed_art.so",
            "/data/app/org.lsposed.manager-1/base.apk",
            "/data/app/org.lsposed.manager-2/base.apk"
        )
        return lsposedFiles.any { File(it).exists() }
    }

    private fun checkLSPosedClasses(): Boolean {
        return try {
            Class.forName("org.lsposed.lspd.LSPosed")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    private fun checkLSPosedHooks(): Boolean {
        try {
            val process = Runtime.getRuntime().exec("ls /data/data/org.lsposed.manager")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            try {
                // Same shape as checkXposedHooks: a listing containing shared_prefs means the
                // manager's data directory exists and can be listed.
                reader.useLines { lines ->
                    return lines.any { it.contains("shared_prefs") }
                }
            } finally {
                process.destroy()
            }
        } catch (e: Exception) {
            return false
        }
    }
    }
}
