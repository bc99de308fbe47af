/*
 * Counts events since a start time, keeping both as decimal strings in a StringStore under the
 * keys start and count.
 */
package app.security;

/**
 * A count of events since a start time, kept in a store.
 */
public class CheckStore {
    public static final String KEY_START = "start";
    public static final String KEY_COUNT = "count";

    public final StringStore store;

    public CheckStore(StringStore store) {
        this.store = store;
    }

    public Long getStartTime() {
        String value = store.getString(KEY_START);
        return value == null ? null : Long.valueOf(value);
    }

    public int getCount() {
        String value = store.getString(KEY_COUNT);
        // A missing count reads as 0; a stored value that is not a number throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void reset() {
        store.putString(KEY_START, String.valueOf(System.currentTimeMillis()));
        store.putString(KEY_COUNT, "0");
    }

    public void increment() {
        // The first increment sets the start time if none is stored, so counting can begin without
        // a reset; for example, an empty store reads as count 1 afterwards.
        if (getStartTime() == null) {
            store.putString(KEY_START, String.valueOf(System.currentTimeMillis()));
        }
        store.putString(KEY_COUNT, String.valueOf(getCount() + 1));
    }
}
