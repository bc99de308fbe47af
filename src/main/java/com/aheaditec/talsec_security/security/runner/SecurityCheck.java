/*
 * Base for checks that write into one shared ScanContext: results per tag, flagged keys with an
 * issue count per tag, and report sections. isFlagged reads back the keys that reportIssue stored.
 */
package com.aheaditec.talsec_security.security.runner;

import java.util.Set;
import java.util.function.Supplier;

import app.security.CheckResult;
import app.security.IntListener;
import app.security.KeyValueEntry;
import app.security.ReportBuilder;
import app.security.ReportListEntry;
import app.security.ScanContext;

/**
 * Base of the runner's checks: results, issues and details go to the scan context.
 */
public abstract class SecurityCheck implements app.security.SecurityCheck {
    public final ScanContext scanContext;

    public SecurityCheck(ScanContext scanContext) {
        this.scanContext = scanContext;
    }

    public CheckResult runTimed(Supplier<CheckResult> check) {
        CheckResult result = check.get();
        // The stamp is taken after the supplier returns, so it marks when the check finished, not
        // when it began.
        result.setTimestamp(System.currentTimeMillis());
        return result;
    }

    public void recordResult(String tag, CheckResult result) {
        scanContext.results.put(tag, result);
    }

    public void reportIssue(String tag, int key) {
        scanContext.flagged.add(key);
        // merge starts a tag at 1 and adds 1 for each later report, so reporting tag "root" twice
        // leaves 2.
        scanContext.issues.merge(tag, 1, Integer::sum);
    }

    public void updateState(IntListener status, int bit) {
        // Passes the bit to the listener. With CheckRunner's getStatus listener, the bit is ORed
        // into its state field.
        status.accept(bit);
    }

    public boolean isFlagged(int key) {
        return scanContext.flagged.contains(key);
    }

    public void notifyThreat(String tag, int key, boolean persist) {
        reportIssue(tag, key);
    }

    public void logEvent(String tag, String detail) {
        scanContext.report.addSection(new KeyValueEntry(tag, detail));
    }

    public void reportDetails(Set<ReportBuilder> reports) {
        scanContext.report.addSection(new ReportListEntry(reports));
    }
}
