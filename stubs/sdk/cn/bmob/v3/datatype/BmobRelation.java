// Stand-in for the Bmob SDK's relation field (cn.bmob.v3.datatype.BmobRelation): the related objects.
package cn.bmob.v3.datatype;

import java.util.ArrayList;
import java.util.List;

public class BmobRelation {
    private final List<Object> objects = new ArrayList<Object>();

    public List<Object> getObjects() {
        return objects;
    }
}
