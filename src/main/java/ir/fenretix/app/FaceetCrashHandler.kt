package ir.fenretix.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

/**
 * Handles crashes/errors from the Faceet SDK globally so they don't propagate
 * and kill the entire app process. When a Faceet error occurs:
 * 1. The error is caught (never re-thrown), except on the main thread, whose looper has died with it
 * 2. For uncaught crashes, the Faceet activity is closed
 * 3. React Native is notified via an event
 */
class FaceetCrashHandler(
    private val application: Application,
    private val getReactContext: () -> ReactContext?
) {
    companion object {
        private const val TAG = "FaceetCrashHandler"

        private const val EVENT_FACEET_SDK_ERROR = "FaceetSDKError"

        /** Package/class name fragments used to identify Faceet SDK crashes */
        private val FACEET_PACKAGE_PATTERNS = listOf(
            "com.ixnolin.faceet",
            "BaseAnalyzerFragment",
            "AuthenticationAnalyzerFragment",
            "AuthenticationActivity"
        )
    }

    /**
     * Set once in install(). Non-Faceet crashes are handed to it, and if it is null they are only
     * logged.
     */
    private var originalHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Holds only the most recently created matching activity. It is read on the main thread when
     * an error is handled.
     */
    private var currentFaceetActivity: Activity? = null

    /**
     * Call this once from MainApplication.onCreate().
     */
    fun install() {
        setupRxJavaErrorHandler()
        setupUncaughtExceptionHandler()
        setupActivityTracking()
        Log.d(TAG, "FaceetCrashHandler installed")
    }

    /**
     * Global RxJava error handler: Faceet errors are reported to React Native,
     * all others are passed to the current thread's uncaught exception handler.
     */
    private fun setupRxJavaErrorHandler() {
        // Unwraps one level of UndeliverableException only. A cause nested deeper is matched by its own trace text.
        RxJavaPlugins.setErrorHandler { throwable ->
            // Unwrap the wrapping exception to find the real cause
            val actualError = when (throwable) {
                is UndeliverableException -> throwable.cause ?: throwable
                else -> throwable
            }

            // Check if this error originates from Faceet code
            val stackTrace = actualError.stackTraceToString()
            // Plain substring search over the whole trace text, causes included. So a frame named
            // "AuthenticationActivity" in any package counts as Faceet.
            val isFromFaceet = FACEET_PACKAGE_PATTERNS.any { stackTrace.contains(it) }

            // Also catch "End of input at line 1 column 1", directly or as the cause
            val isEndOfInput = actualError.message?.contains("End of input at line 1 column 1") == true
                || actualError.cause?.message?.contains("End of input at line 1 column 1") == true

            // An error carrying that message is treated as Faceet even when its trace has no
            // Faceet frame.
            if (isFromFaceet || isEndOfInput) {
                Log.e(TAG, "Caught Faceet SDK RxJava error: ${actualError.message}")
                handleFaceetError("RXJAVA_ERROR", actualError.message ?: "Unknown RxJava error")
                // Do NOT re-throw
            } else {
                // Not a Faceet error — re-throw so normal crash behavior is preserved
                Log.e(TAG, "Non-Faceet RxJava error, re-throwing: ${actualError.message}")
                // Without a per-thread handler this resolves to the thread group, which forwards
                // to the default handler set below, so the error is filtered again there.
                Thread.currentThread().uncaughtExceptionHandler
                    ?.uncaughtException(Thread.currentThread(), actualError)
            }
        }
    }

    /**
     * Wraps the global uncaught exception handler to intercept any Faceet crashes
     * that escape the RxJava handler (e.g. on a background thread).
     */
    private fun setupUncaughtExceptionHandler() {
        // Must be read before the replacement below. Reading it afterwards would make the wrapper
        // delegate to itself.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val stackTrace = throwable.stackTraceToString()
            val isFromFaceet = FACEET_PACKAGE_PATTERNS.any { stackTrace.contains(it) }

            // Also catch the specific "not attached to an activity" crash from Faceet code
            val isFaceetActivityCrash =
                throwable is IllegalStateException &&
                throwable.message?.contains("not attached to an activity") == true &&
                stackTrace.contains("faceet")

            // A crash on the main thread has already ended its looper: nothing posted there would
            // run and the app would be left without a UI thread, so it goes on to the original handler.
            if ((isFromFaceet || isFaceetActivityCrash) && thread != Looper.getMainLooper().thread) {
                Log.e(TAG, "Caught Faceet SDK crash: ${throwable.message}")
                Log.e(TAG, "Stack trace: $stackTrace")

                // Reported before the activity is closed. Both steps post to the main looper, so
                // the JS event is queued first.
                handleFaceetError("SDK_CRASH", throwable.message ?: "Unknown SDK error")

                // Close the Faceet activity to clean up
                closeFaceetActivitySafely()

                // Do NOT re-throw — prevents app from dying
            } else {
                // Pass non-Faceet and main-thread crashes to the original handler
                Log.e(TAG, "Non-Faceet or main-thread crash, passing to original handler: ${throwable.message}")
                originalHandler?.uncaughtException(thread, throwable)
            }
        }
    }

    /**
     * Track Faceet activities so we can attempt to close them on error.
     */
    private fun setupActivityTracking() {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val name = activity.javaClass.name
                // Case-insensitive match on the class name. A second matching activity replaces
                // the first in the field.
                if (name.contains("faceet", ignoreCase = true) ||
                    name.contains("tosan", ignoreCase = true)) {
                    currentFaceetActivity = activity
                    Log.d(TAG, "Faceet activity created: ${activity.javaClass.name}")
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Identity check, so destroying an older, replaced activity leaves the newer one
                // tracked.
                if (activity == currentFaceetActivity) {
                    currentFaceetActivity = null
                    Log.d(TAG, "Faceet activity destroyed: ${activity.javaClass.name}")
                }
            }

            // Unused callbacks
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Attempts to finish the tracked Faceet activity on the UI thread.
     */
    private fun closeFaceetActivitySafely() {
        // finish() must run on the main thread, while the uncaught handler may be called on any
        // thread.
        Handler(Looper.getMainLooper()).post {
            try {
                val activity = currentFaceetActivity
                // Skips an activity already finishing or destroyed, so repeated errors do not
                // finish it twice.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    Log.d(TAG, "Finishing Faceet activity: ${activity.javaClass.name}")
                    activity.finish()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to close Faceet activity: ${e.message}")
            }
        }
    }

    /**
     * Sends a DeviceEventEmitter event to JS so the RN side can react.
     */
    private fun handleFaceetError(errorType: String, errorMessage: String) {
        // Posted rather than run inline, so the event is emitted later on the main thread and not
        // inside the failing call.
        Handler(Looper.getMainLooper()).post {
            try {
                val context = getReactContext()
                // Before a React instance is active the event is dropped and only a warning is
                // logged. Nothing is queued for later.
                if (context != null && context.hasActiveReactInstance()) {
                    val params: WritableMap = Arguments.createMap().apply {
                        putString("errorType", errorType)
                        putString("errorMessage", errorMessage)
                        // Milliseconds since the epoch, sent as a decimal string rather than a
                        // number.
                        putString("timestamp", System.currentTimeMillis().toString())
                    }
                    context
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(EVENT_FACEET_SDK_ERROR, params)

                    Log.d(TAG, "Sent FaceetSDKError event to React Native: $errorType - $errorMessage")
                } else {
                    Log.w(TAG, "ReactContext not available, cannot send error event")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send error event to React Native: ${e.message}")
            }
        }
    }
}
