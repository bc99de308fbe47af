package app.eid.enroll;

import java.io.Serializable;

/**
 * A city of one province in the picker; shown by its name.
 */
public final class CityItem implements Serializable {
    public final int id;
    public final int provinceId;
    public final int code;
    public final String name;

    public CityItem(int id, int provinceId, int code, String name) {
        this.id = id;
        this.provinceId = provinceId;
        this.code = code;
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
