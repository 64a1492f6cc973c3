/*
 * Gson serializer that writes a BmobRelation as its own JSON tree, or returns null when its object
 * list is empty. Any other type fails the cast.
 */
package net.nortatec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cn.bmob.v3.datatype.BmobRelation;

import java.lang.reflect.Type;

final class RelationSerializer implements JsonSerializer
{
    public final JsonElement serialize(Object value, Type type, JsonSerializationContext serializationContext) {
        BmobRelation br = (BmobRelation)value;
        return br.getObjects().size() == 0 ? null : new Gson().toJsonTree(br);
    }
}
