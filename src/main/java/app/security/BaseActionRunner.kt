package app.security

import com.aheaditec.talsec_security.security.runner.CheckRunner
import com.aheaditec.talsec_security.security.runner.SecurityCheck

abstract class BaseActionRunner(
    scan: ScanContext,
    protected val reporter: ReportSink,
    private val environment: CheckRunner
) : SecurityCheck(scan) {
    companion object {
        val PREFIX = StringDecoder.decode("AFF96EED87E9D79D")
        val NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes("B9FD76F48AFCCC805C"))
    }

    fun reportFlag(flag: Boolean) {
        reporter.setFlag(CheckType.CheckFlag.CHECK_RESULT, flag)
    }

    /**
     * Whether the check runs depends on isFlagged for the current state id.
     */
    override fun isTampered(): Boolean = isFlagged(environment.getCheckKeys().id())

    /**
     * State is recorded and updated before publishing. reportIssue runs only when there are issues,
     * and flag only when the result is tampered.
     */
    fun dispatch(result: CheckResult) {
        updateState(environment.getStatus(), 4)
        environment.markDone(environment.getCheckKeys().id())
        reportFlag(result.isTampered())
        recordResult(NAME, result)
        if (result.hasIssues()) {
            reportIssue(NAME, environment.getCheckKeys().id())
        }
        if (result.isTampered()) {
            environment.flag(environment.getCheckKeys().id(), PREFIX)
        }
    }
}
