package net.nortatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import app.common.AppConfig;
import cn.bmob.v3.BmobACL;
import cn.bmob.v3.datatype.BmobRelation;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudUtilsTest {
    @Test
    public void serializersWriteAclValueAndRelationUnlessEmpty() {
        BmobACL acl = new BmobACL();
        acl.getAcl().put("*", Collections.singletonMap("read", true));
        assertEquals("{\"*\":{\"read\":true}}", new AclSerializer().a(acl, BmobACL.class, null).toString());
        BmobRelation relation = new BmobRelation();
        assertNull(new RelationSerializer().a(relation, BmobRelation.class, null));
        relation.getObjects().add("a1");
        assertEquals("{\"objects\":[\"a1\"]}", new RelationSerializer().a(relation, BmobRelation.class, null).toString());
    }

    @Test
    public void preferenceBooleansKeepValueAndDefault() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.putBoolean("auto", false);
        assertFalse(store.getBoolean("auto", true));
        assertTrue(store.getBoolean("unset", true));
    }

    @Test
    public void channelComesFromManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("BMOB_CHANNEL", "market");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("market", AppConfig.getChannel(app));
    }
}
