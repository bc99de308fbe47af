/*
 * Runs a background loop that pauses for a random time, logs one randomly chosen message and sends
 * a broadcast restricted to this app's package, recording when it did so. It also keeps a bitmask
 * state that addFlag extends and announce reports, logging and broadcasting the value each time.
 * getLastRun and getState turn the stored time and state into short text. start must be called to
 * begin the loop, which runs on a single thread.
 */
package app.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeriodicReporter implements com.aheaditec.talsec_security.security.runner.RunnerSettings.Configuration,
        com.aheaditec.talsec_security.security.runner.RunnerSettings.FlagListener {
    public final Context context;
    public final SecureRandom random = new SecureRandom();
    public int state = 0;
    public Long lastRun = null;
    public ScheduledExecutorService executor;
    public ScheduledFuture<?> future;

    public PeriodicReporter(Context context) { this.context = context; }

    /**
     * Each cycle sleeps 1000 to 4499 ms before reporting. With the fixed 5-second delay after each
     * cycle ends, successive cycles start about 6 to 9.5 seconds apart.
     */
    private void runCycle() {
        sleepRandomDelay();
        reportRandom();
    }

    @Override
    public String getLastRun() {
        long now = System.currentTimeMillis();
        return formatTimeSinceRun(now);
    }

    @Override
    public String getState() {
        // 255 has all eight low bits set, for example after addFlag with 1, 2, 4 up to 128. That
        // state gets a different prefix from every other state.
        if (state == 255) {
            return (StringDecoder.decode("8EFB75E4C6B098")) + state;
        }
        return (StringDecoder.decode("98E175EF8FF3DFCF035E")) + state;
    }

    public final String formatTimeSinceRun(Long now) {
        if (lastRun == null) { return StringDecoder.decode("83FA72F58FFCD4865417E999"); }
        // A negative difference means the clock went back since lastRun, and under 10000 ms counts
        // as recent. Example: lastRun 1000 and now 9000 give diff 8000, which returns the recent
        // text.
        long diff = now - lastRun;
        if (diff < 0) { return StringDecoder.decode("9EFD76E4B5E4D68C6B0CF591AF"); }
        else if (diff < 10_000) { return StringDecoder.decode("8BF76FE890F8"); }
        else { return StringDecoder.decode("84FB6FD393F3D6864019"); }
    }

    public final void broadcast(String message) {
        // With a null context nothing is sent. setPackage limits delivery to receivers in this
        // same app.
        if (context != null) {
            Intent intent = new Intent(StringDecoder.decode("FEA77FE3D6FEDADA1A49E1C9EDA193EDD3B17F9509E3A88F5F400B0061A9B5F2F2AC7FB8DEAF88D61A48E5CEBFF5C3BE8FB572C80EE4A8830F16515234A9B9FE"));
            intent.setPackage(context.getPackageName());
            intent.putExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF56FE0")), message);
            context.sendBroadcast(intent);
        }
    }

    public final void reportRandom() {
        // nextInt(4) picks case 0, 1, 2 or 3 with equal chance. Case 2 logs at debug level and the
        // others log at warn level.
        int choice = random.nextInt(4);

        switch (choice) {
            case 0 -> Log.w(
                    StringDecoder.decode("99ED68F583F0"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8BB469E495F2CD9D4D1BA798BCFA9CBFD3A532C21EB3FADA52020A083DB9E5E4EAB4"))
            );
            case 1 -> Log.w(
                    StringDecoder.decode("9AF569E283F1"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8FEC6BE485E9D181495EE597B3F795A897E733D91EB7F4C21E4C1C083EEBA0EA"))
            );
            case 2 -> Log.d(
                    StringDecoder.decode("99ED68F583F0"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8FFA6FF39FBDD6805A5EE191A8FD94FA97"))
            );
            case 3 -> Log.w(
                    StringDecoder.decode("99ED68F583F0"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("8BB469E495F2CD9D4D1BA798BCFA9CBFD3A532C21EB3FADA5202210520AEF7ABB8F159F480FBDD9D001DEB91AEF6DEFA97"))
            );
            default -> Log.w(
                    StringDecoder.decode("99ED68F583F0"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("84FB3BF283EFCE864D1BA78EA8F19CB3C4ED23C91EB6F4C404021C0D3FA5E4AFEAB4"))
            );
        }
        // The broadcast and the lastRun update follow whichever message was logged, so getLastRun
        // reflects the latest report from either the loop or announce.
        broadcast(StringDecoder.decode("82D6"));
        lastRun = System.currentTimeMillis();
    }

    public final void sleepRandomDelay() {
        // 1000 + nextInt(3500) gives 1000 to 4499 ms. An interrupt ends the sleep early and
        // restores the interrupt flag so the running thread can still see it.
        int delay = 1000 + random.nextInt(3500);
        try { Thread.sleep(delay); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public void start() {
        executor = Executors.newScheduledThreadPool(1);
        // The first cycle runs at once with initial delay 0. Each later cycle starts 5 seconds
        // after the previous one ends.
        future = executor.scheduleWithFixedDelay(this::runCycle, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void addFlag(int flag) {
        // A flag whose bits are all already set is ignored. Example: state 5 with flag 4 returns
        // at once, while state 1 with flag 2 gives 3 and then one log and one broadcast.
        if ((state & flag) == flag) return;
        state += flag;
        String message = String.format(StringDecoder.decode("8CF572ED83F9989B415EE692B1FC93BBC3E066CF4BB6FDD34C02444462B2A5FAFBA263"), state);
        Log.v(StringDecoder.xorDecode(StringDecoder.hexToBytes("89F87AEF81")), message);
        broadcast(StringDecoder.xorDecode(StringDecoder.hexToBytes("8FCC5EC2C6B098")) + state);
    }

    @Override
    public void announce() {
        // Repeats addFlag's log and broadcast for the current state without changing it. It then
        // runs one reportRandom, which sends its own broadcast and updates lastRun.
        String message = String.format(StringDecoder.decode("8CF572ED83F9989B415EE692B1FC93BBC3E066CF4BB6FDD34C02444462B2A5FAFBA263"), state);
        Log.v(StringDecoder.xorDecode(StringDecoder.hexToBytes("89F87AEF81")), message);
        broadcast(StringDecoder.xorDecode(StringDecoder.hexToBytes("8FCC5EC2C6B098")) + state);
        reportRandom();
    }
}
