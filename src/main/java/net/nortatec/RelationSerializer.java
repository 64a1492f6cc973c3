package net.nortatec;

import a.x_2;

import cn.bmob.v3.datatype.BmobRelation;

import java.lang.reflect.Type;

final class RelationSerializer implements a.d_2
{
    public final x_2 a(Object value, Type type, a.b_2 serializationContext) {
        BmobRelation br = (BmobRelation)value;
        return br.getObjects().size() == 0 ? null : new a.e_2().a(br);
    }
}
