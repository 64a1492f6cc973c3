// Stand-in for the Bmob SDK's access control list (cn.bmob.v3.BmobACL): a map of user or role to rights.
package cn.bmob.v3;

import java.util.HashMap;
import java.util.Map;

public class BmobACL {
    private final Map<String, Object> acl = new HashMap<String, Object>();

    public Map<String, Object> getAcl() {
        return acl;
    }
}
