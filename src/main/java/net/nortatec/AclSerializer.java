/*
 * Gson serializer that writes a BmobACL as the JSON tree of its getAcl() value, so only that value
 * is emitted. Any other type fails the cast with ClassCastException.
 */
package net.nortatec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cn.bmob.v3.BmobACL;

import java.lang.reflect.Type;

final class AclSerializer implements JsonSerializer
{
    public final JsonElement serialize(Object value, Type type, JsonSerializationContext serializationContext) {
        BmobACL ba = (BmobACL)value;
        return new Gson().toJsonTree(ba.getAcl());
    }
}
