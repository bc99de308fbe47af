package app.eid.enroll;

/**
 * toString yields only the label, so the type is never shown.
 */
public final class TypedLabel {
    public final LabelType type;
    public final String label;

    public TypedLabel(LabelType type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
