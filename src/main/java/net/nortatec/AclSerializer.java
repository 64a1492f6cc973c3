package net.nortatec;

import a.x_2;

import cn.bmob.v3.BmobACL;

import java.lang.reflect.Type;

final class AclSerializer implements a.d_2
{
    public final x_2 a(Object value, Type type, a.b_2 serializationContext) {
        BmobACL ba = (BmobACL)value;
        return new a.e_2().a(ba.getAcl());
    }
}
