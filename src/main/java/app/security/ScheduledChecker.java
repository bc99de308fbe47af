/*
 * Watchdog that expects touch to be called regularly. After start, a one-thread scheduler runs
 * periodicCheck 15 seconds in, then 10 seconds after each run ends; isClockValid returns false
 * once the last touch is over 10 seconds old. checkAsync reports a given message as a failing
 * result on a new thread. Both paths lock on this and go through handleResult, which records the
 * result and reports issues under the schedule key.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;
import com.aheaditec.talsec_security.security.runner.SecurityCheck;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledChecker extends SecurityCheck {
    public static final String KEY_SCHEDULE_ID = StringDecoder.decode("");
    public static final String KEY_SCHEDULE_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final CheckRunner runner;
    public ScheduledExecutorService scheduler;
    public ScheduledFuture scheduled;
    /**
     * Volatile because touch and the scheduler thread may run on different threads; it starts at
     * construction time so the first check has a baseline.
     */
    public volatile long lastTouch = System.currentTimeMillis();
    public ScheduledChecker(ScanContext context, CheckRunner runner) {
        super(context);
        this.runner = runner;
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean isTampered() {
        return false;
    }

    public void touch() {
        lastTouch = System.currentTimeMillis();
    }

    public void checkAsync(String message) {
        // A null message is ignored; each non-null one gets its own thread.
        if (message == null) {
            return;
        }
        new Thread(() -> reportAsync(message)).start();
    }

    private CheckResult failureResult(String message) {
        logEvent(KEY_SCHEDULE_ID, message);
        // The first argument is false here, whereas checkElapsed passes the result of
        // isClockValid.
        return new CheckResult(false, true, true);
    }

    private void reportAsync(String message) {
        // Locking on this serializes reporting with periodicCheck, so results are recorded one at
        // a time.
        synchronized (this) {
            CheckResult result = runTimed(() -> failureResult(message));
            handleResult(result);
        }
    }

    public final void handleResult(CheckResult result) {
        recordResult(KEY_SCHEDULE_ID, result);

        if (result.hasIssues()) {
            reportIssue(KEY_SCHEDULE_VALUE, runner.getCheckKeys().scheduleKey());
        }
        // Tampered results are not flagged on the runner here, unlike the other checks.
        if (result.isTampered()) {
            // Do nothing
        }
    }

    private CheckResult checkElapsed() {
        boolean success = isClockValid();

        return new CheckResult(success, true, true);
    }

    public final void periodicCheck() {
        synchronized (this) {
            CheckResult result = runTimed(this::checkElapsed);
            handleResult(result);
        }
    }

    public final boolean isClockValid() {
        long previous = lastTouch;
        long now = System.currentTimeMillis();
        // A last touch in the future, such as after the wall clock moves back, counts as valid.
        if (previous > now) {
            StringDecoder.decode("");
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
            return true;
        }

        // not touched within the last 10 seconds
        if (now - previous > 10000L) {
            logEvent(KEY_SCHEDULE_ID, KEY_SCHEDULE_VALUE);
            return false;
        }

        return true;
    }

    public void start() {
        scheduler = Executors.newScheduledThreadPool(1);
        // Fixed delay counts from the end of one run, so a slow check pushes later ones back.
        scheduled = scheduler.scheduleWithFixedDelay(this::periodicCheck, 15L, 10L, TimeUnit.SECONDS);
    }

    public void stop() {
        if (scheduled != null) {
            // cancel(true) may interrupt a check in progress; shutdown then stops the executor
            // taking new tasks.
            scheduled.cancel(true);
            scheduled = null;
        }

        if (scheduler != null) {
            scheduler.shutdown();
        }
    }
}
