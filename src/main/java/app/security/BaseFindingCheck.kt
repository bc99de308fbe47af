/*
 * Base for checks whose isTampered returns false here; dispatch records a result under TAG,
 * reports an issue when it has any, and passes the findings list to the runner only when tampered.
 */
package app.security

import com.aheaditec.talsec_security.security.runner.CheckRunner
import com.aheaditec.talsec_security.security.runner.SecurityCheck

abstract class BaseFindingCheck(
    scan: ScanContext,
    protected val reporter: CheckRunner
) : SecurityCheck(scan) {
    companion object {
        val TAG = StringDecoder.decode("A7F577F687EFDD")
    }

    override fun isTampered(): Boolean = false

    fun dispatch(result: CheckResult, list: ArrayList<*>) {
        recordResult(TAG, result)
        if (result.hasIssues()) {
            reportIssue(TAG, 1)
        }
        if (result.isTampered()) {
            reporter.storeFindings(TAG, list)
        }
    }
}
