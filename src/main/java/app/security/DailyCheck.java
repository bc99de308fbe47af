/*
 * Rate-limits a logged event using the counters in CheckStore, resetting them once the stored
 * start time is over a day old. It then hands the same fixed result to the base class whether or
 * not the event was logged.
 */
package app.security;

import android.content.Context;
import android.text.format.DateUtils;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

public class DailyCheck extends BaseResultCheck {
    public static final String TAG = StringDecoder.decode("");

    public final CheckStore store;
    public DailyCheck(ScanContext context, CheckRunner runner, CheckStore store) {
        super(context, runner);
        this.store = store;
    }

    @Override
    public void initialize(Context context) {

    }

    public void runDailyCheck() {
        long currentTime = System.currentTimeMillis();
        Long startTime = store.getStartTime();
        // With no stored start time, no reset happens here, but the count check below still runs.
        if (startTime != null) {
            long elapsedTime = currentTime - startTime;
            // reset once more than a day has passed
            if (elapsedTime > DateUtils.DAY_IN_MILLIS) {
                store.reset();
            }
        }

        // Counts 0 through 9 log and increment, so at most ten events are logged between resets;
        // at 10 or more nothing is logged.
        if (store.getCount() < 10) {
            store.increment();
            logEvent(TAG, StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        super.handleResult(new CheckResult(false, true, true));
    }
}
