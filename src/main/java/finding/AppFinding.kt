/*
 * Pairs a PackageInfo with a verdict string, compared by value.
 */
package finding

import android.content.pm.PackageInfo

data class AppFinding(val info: PackageInfo, val verdict: String)
