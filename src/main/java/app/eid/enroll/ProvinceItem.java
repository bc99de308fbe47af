package app.eid.enroll;

import java.io.Serializable;

/**
 * A province in the picker; shown by its name.
 */
public final class ProvinceItem implements Serializable {
    public final int id;
    public final int code;
    public final String name;

    public ProvinceItem(int id, int code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
