/*
 * Serializable pair of an AddressType and its display label. toString returns only the label, so a
 * view that renders items through toString shows just the label.
 */
package app.eid.enroll;

import java.io.Serializable;

public final class TypedLabel implements Serializable {
    public final AddressType type;
    public final String label;

    public TypedLabel(AddressType type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
