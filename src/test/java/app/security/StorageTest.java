package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hashedStorageKeepsValuesUnderHashedKeysAcrossInstances() {
        HashedStorage store = new HashedStorage(context);
        store.putString("k", "v");
        assertTrue(store.keys.contains(HashedStorage.hashToBase64("k")));
        HashedStorage again = new HashedStorage(context);
        assertEquals("v", again.getString("k"));
        assertTrue(again.containsKey("k"));
        assertFalse(again.containsKey("other"));

        SecureStore secure = new SecureStore(context);
        secure.saveValue(null);
        assertNull(secure.readValue());
        secure.saveValue("x");
        assertEquals("x", new SecureStore(context).readValue());
        secure.clear();
        assertNull(secure.readValue());
    }

    @Test
    public void keyValueStoreCachesScansAndResetsOnNewData() {
        KeyValueStore.INSTANCE.initStores(context);
        KeyValueStore store = KeyValueStore.INSTANCE;
        store.putMain("pkg", 42L);
        assertTrue(store.matchMain("pkg", 42L));
        assertFalse(store.matchMain("pkg", 43L));
        assertFalse(store.matchMain("none", 42L));
        store.putAuth("a");
        assertTrue(store.hasAuth("a"));
        store.replaceData("d1");
        assertTrue(store.getData("d1") != null);
        store.replaceData("d2");
        assertNull(store.getData("d1"));
        store.clearAuth();
        store.clearMain();
        assertFalse(store.hasAuth("a"));
        assertFalse(store.matchMain("pkg", 42L));
    }

    @Test
    public void reportListSkipsEmptyReports() throws Exception {
        ReportBuilder full = new ReportBuilder();
        full.addSection(new KeyValueEntry("n", null));
        Set<ReportBuilder> reports = new LinkedHashSet<>();
        reports.add(new ReportBuilder());
        reports.add(full);
        JSONObject json = new JSONObject();
        new ReportListEntry(reports).onResult(json);
        assertEquals(1, json.getJSONArray(json.keys().next()).length());
        assertEquals(1, json.getJSONArray(json.keys().next()).getJSONObject(0).length());
    }
}
