package net.nortatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bmob.v3.datatype.BmobRelation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudUtilsTest {
    @Test
    public void relationSerializerWritesRelationUnlessEmpty() {
        BmobRelation relation = new BmobRelation();
        // An empty relation serializes to null, so no field is written.
        assertNull(new RelationSerializer().serialize(relation, BmobRelation.class, null));
        relation.getObjects().add("a1");
        assertEquals("{\"objects\":[\"a1\"]}", new RelationSerializer().serialize(relation, BmobRelation.class, null).toString());
    }

    @Test
    public void preferenceStoreKeepsFalseAndCallersDefault() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // A missing key returns the caller's default, and a stored false must win over a default
        // of true.
        assertTrue(store.getBoolean("missing", true));
        store.putBoolean("flag", false);
        assertFalse(store.getBoolean("flag", true));
    }
}
