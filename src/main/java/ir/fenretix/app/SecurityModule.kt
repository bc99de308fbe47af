/*
 * Exposes a set of device checks to React Native JavaScript, each reporting a sign of elevated
 * privileges or a debuggable setup. Every method is a bridge call that receives a Promise and
 * resolves it with either a boolean or an array of the input strings that passed a package-manager
 * or file-system test. When the exception it catches occurs, the method rejects with the code
 * "ERROR". The methods share no state beyond the React context, so JavaScript may call them in any
 * order.
 */
package ir.fenretix.app

import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

class SecurityModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module on the native modules object under the returned string.
     */
    override fun getName(): String {
        return "SecurityModule"
    }

    @ReactMethod
    fun checkAppsInstalled(packageNames: ReadableArray, promise: Promise) {
        // The result is the subset of the given package names that the package manager knows, in
        // input order. A duplicated input name repeats in the output, so ["a","b","a"] with only a
        // installed gives ["a","a"].
        try {
            val packageManager = reactContext.packageManager
            // Each element is turned into text with toString, so entries that are not strings are
            // converted rather than rejected.
            val packageList = packageNames.toArrayList().map { it.toString() }
            val foundApps = mutableListOf<String>()

            // Log all installed package names
            val installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            Log.d("SecurityModule", "All installed app package names:")
            installedPackages.forEach { appInfo ->
                Log.d("SecurityModule", appInfo.packageName)
            }

            for (packageName in packageList) {
                try {
                    // A name counts as installed when this call returns. NameNotFoundException
                    // only skips that name, so one missing package does not reject the whole call.
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                    foundApps.add(packageName)
                } catch (e: PackageManager.NameNotFoundException) {
                    // App is not installed, continue to the next package
                }
            }

            val result = Arguments.createArray()
            for (app in foundApps) {
                result.pushString(app)
            }

            promise.resolve(result)
        } catch (e: Exception) {
            // Any other failure, including one while listing installed applications above, rejects
            // the Promise and discards the names found so far.
            promise.reject("ERROR", "Failed to check installed apps.")
        }
    }

    @ReactMethod
    fun checkForSuperuserApk(promise: Promise) {
        try {
            // Only these two directories are examined, for either capitalization of the file name.
            // A file counts only if it exists and this process can read it.
            val paths = arrayOf(
                "/system/app",
                "/system/app/Superuser"
            )
            var isSuperuserPresent = false

            for (path in paths) {
                val file1 = File(path, "superuser.apk")
                val file2 = File(path, "Superuser.apk")

                if ((file1.exists() && file1.canRead()) || (file2.exists() && file2.canRead())) {
                    isSuperuserPresent = true
                    // One readable match is enough, so the remaining directories are not checked.
                    break
                }
            }

            promise.resolve(isSuperuserPresent)
        } catch (e: Exception) {
            promise.reject("ERROR", "Failed to check for Superuser.apk.")
        }
    }

    @ReactMethod
    fun checkUsbDebuggingEnabled(promise: Promise) {
        try {
            // The setting is read with a default of 0, so a missing value resolves false; only the
            // value 1 counts as enabled.
            val adbEnabled = Settings.Global.getInt(reactContext.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
            promise.resolve(adbEnabled)
        } catch (e: Settings.SettingNotFoundException) {
            promise.reject("ERROR", "Failed to read ADB_ENABLED setting.")
        }
    }

    @ReactMethod
    fun isPathAccessible(paths: ReadableArray, promise: Promise) {
        // Resolves with the input paths that exist and are readable, in input order; an empty
        // input resolves an empty array.
        try {
            val pathList = paths.toArrayList().map { it.toString() }
            Log.d("SecurityModule", "Checking path accessibility for paths: $pathList")
            val foundReadablePaths = mutableListOf<String>()

            for (path in pathList) {
                val file = File(path)
                Log.d("SecurityModule", "Checking path: $path")
                if (file.exists() && file.canRead()) {
                    foundReadablePaths.add(path)
                    Log.d("SecurityModule", "Path is accessible: $path")
                } else {
                    Log.d("SecurityModule", "Path is not accessible: $path")
                }
            }

            val writableArray: WritableArray = Arguments.createArray()
            for (path in foundReadablePaths) {
                writableArray.pushString(path)
            }

            promise.resolve(writableArray)
        } catch (e: Exception) {
            Log.e("SecurityModule", "Failed to check path accessibility.", e)
            promise.reject("ERROR", "Failed to check path accessibility.")
        }
    }

    @ReactMethod
    fun isSuPresent(promise: Promise) {
        try {
            Log.d("SecurityModule", "Starting security check")

            // Shell-based check to find the effective `su` location
            val process = Runtime.getRuntime().exec("which su")
            // The first line of the command's output is taken as su's location, and the process is
            // destroyed in finally whether or not reading succeeds. If the command cannot be
            // started, exec throws and the outer catch rejects without trying the fixed paths.
            val result = try {
                BufferedReader(InputStreamReader(process.inputStream)).readLine()
            } finally {
                process.destroy()
            }
            val isSuPresent = !result.isNullOrEmpty()
            // The fixed paths are checked only when the shell printed nothing or an empty line.
            // Any non-empty line resolves true straight away.
            if (!isSuPresent) {
                // Fallback to check hardcoded paths
                val commonPaths = listOf(
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/sbin/su",
                    "/su/bin/su"
                )
                // A candidate counts only when it exists and this process may execute it; any one
                // of the four is enough.
                val isSuPresentInPaths = commonPaths.any { File(it).exists() && File(it).canExecute() }

                Log.d("SecurityModule", "isSuPresentInPaths: $isSuPresentInPaths")
                promise.resolve(isSuPresentInPaths)
            } else {

                Log.d("SecurityModule", "isSuPresent: $isSuPresent")
                promise.resolve(isSuPresent)
            }

        } catch (e: Exception) {
            Log.e("SecurityModule", "Failed to check for 'su' presence.", e)
            promise.reject("ERROR", "Failed to check for 'su' presence: ${e.message}")
        }
    }

    @ReactMethod
    fun isWriteAccessPresent(paths: ReadableArray, promise: Promise) {
        try {
            val pathList = paths.toArrayList().map { it.toString() }
            Log.d("SecurityModule", "Checking write access for paths: $pathList")
            val foundWritablePaths = mutableListOf<String>()

            for (path in pathList) {
                val file = File(path)
                Log.d("SecurityModule", "Checking path: $path")

                if (file.exists() && file.isDirectory) {
                    try {
                        // Attempt to create a temporary file to verify write access
                        val tempFile = File(file, "tempFile.tmp")
                        // createNewFile returns false when tempFile.tmp already exists, so such a
                        // directory is not reported. A file this call creates is deleted right
                        // away.
                        if (tempFile.createNewFile()) {
                            tempFile.delete()  // Clean up after checking
                            foundWritablePaths.add(path)
                            Log.d("SecurityModule", "Write access confirmed for path: $path")
                        }
                    } catch (e: IOException) {
                        Log.d("SecurityModule", "Path is read-only or inaccessible: $path", e)
                    } catch (e: SecurityException) {
                        Log.d("SecurityModule", "Write access denied for path: $path", e)
                    }
                }
            }

            val writableArray: WritableArray = Arguments.createArray()
            for (path in foundWritablePaths) {
                writableArray.pushString(path)
            }

            promise.resolve(writableArray)
        } catch (e: Exception) {
            Log.e("SecurityModule", "Failed to check write access to paths.", e)
            promise.reject("ERROR", "Failed to check write access to paths.")
        }
    }
}
