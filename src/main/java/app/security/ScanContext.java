package app.security;

import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What one scan gathers: each check's result, issue counts, the keys flagged and the report's sections.
 */
public class ScanContext {
    public final boolean enabled;
    public final Map<String, CheckResult> results = new LinkedHashMap<>();
    public final Map<String, Integer> issues = new LinkedHashMap<>();
    public final Set<Integer> flagged = new HashSet<>();
    public final ReportBuilder report = new ReportBuilder();

    public ScanContext(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
