package app.security

import com.aheaditec.talsec_security.security.runner.CheckStorage
import com.aheaditec.talsec_security.security.runner.SecurityCheck

abstract class BaseActionRunner(
    scan: ScanContext,
    protected val reporter: ReportSink,
    private val environment: CheckStorage
) : SecurityCheck(scan) {
    companion object {
        val PREFIX = StringDecoder.decode("AFF96EED87E9D79D")
        val NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes("B9FD76F48AFCCC805C"))
    }

    fun reportFlag(flag: Boolean) {
        reporter.setFlag(StatusFlags.Key.CHECK_RESULT, flag)
    }

    /**
     * Whether the check runs depends on isDue for the current state id.
     */
    override fun isApplicable(): Boolean = isDue(environment.state().id())

    /**
     * State is recorded and updated before publishing. saveState runs only when there are issues,
     * and markDetected only when the result is tampered.
     */
    fun dispatch(result: CheckResult) {
        recordState(environment.lastState(), 4)
        environment.update(environment.state().id())
        reportFlag(result.isTampered())
        publish(NAME, result)
        if (result.hasIssues()) {
            saveState(NAME, environment.state().id())
        }
        if (result.isTampered()) {
            environment.markDetected(environment.state().id(), PREFIX)
        }
    }
}
