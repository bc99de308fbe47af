/*
 * Resolves ids from the app's R class and from com.ixnolin.faceet.eid.R against the resource table
 * Robolectric loads, checking entry names, type names and two values, so an id in either
 * checked-in class that no longer matches the built table fails here.
 */
package ir.fenretix.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids checked in with the two R classes name real entries of the resource table that aapt builds. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void pinnedIdsOfBothCheckedInRClassesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        assertEquals("فوربیکس", context.getString(R.string.app_name));
        assertEquals("xml", res.getResourceTypeName(R.xml.network_security_config));
        assertEquals("zip_code_length", res.getResourceEntryName(com.ixnolin.faceet.eid.R.integer.zip_code_length));
        // Besides naming zip_code_length, the id must yield the integer 10.
        assertEquals(10, res.getInteger(com.ixnolin.faceet.eid.R.integer.zip_code_length));
        assertEquals("vazir", res.getResourceEntryName(com.ixnolin.faceet.eid.R.font.vazir));
        assertEquals("layout", res.getResourceTypeName(com.ixnolin.faceet.eid.R.layout.fragment_user_information));
    }
}
