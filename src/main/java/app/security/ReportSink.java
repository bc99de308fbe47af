/*
 * Keeps the last value set for each CheckFlag; a flag that was never set is absent rather than
 * false.
 */
package app.security;

import java.util.EnumMap;
import java.util.Map;

/**
 * The flags the checks report.
 */
public class ReportSink {
    public final Map<CheckType.CheckFlag, Boolean> flags = new EnumMap<>(CheckType.CheckFlag.class);

    public void setFlag(CheckType.CheckFlag flag, boolean value) {
        flags.put(flag, value);
    }
}
