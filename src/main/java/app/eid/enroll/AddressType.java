package app.eid.enroll;

import com.ixnolin.faceet.eid.R;

/**
 * Address types offered in the form; constant names match the network AddressType, which is looked up by name.
 */
public enum AddressType {
    HOME(R.string.home),
    OFFICE(R.string.office),
    WORKSHOP(R.string.workshop),
    FACTORY(R.string.factory),
    CENTRAL_OFFICE(R.string.central_office),
    TEMPORARY(R.string.temporary);

    public final int labelRes;

    AddressType(int labelRes) {
        this.labelRes = labelRes;
    }
}
