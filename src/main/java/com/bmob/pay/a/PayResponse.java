/*
 * Holds a parsed server reply, its result code and message plus the data object, and renders them
 * for logging; ResponseListener fills it.
 */
package com.bmob.pay.a;

import org.json.JSONObject;

final class PayResponse {

    /** 返回的结果对象 */
    public ResultInfo result;

    /** json数据 */
    public JSONObject data;

    @Override
    public final String toString() {
        // Reads result and data directly, so both must be set before calling.
        StringBuilder sb = new StringBuilder();
        sb.append("result: ");
        sb.append("code=");
        sb.append(this.result.code);
        sb.append(", message=");
        sb.append(this.result.message);
        sb.append(", data=");
        sb.append(this.data.toString());
        return sb.toString();
    }

}
