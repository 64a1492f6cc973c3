/*
 * Code and message that ResponseListener takes from a reply's result object.
 */
package com.bmob.pay.a;

final class ResultInfo {
    
    /** 状态码 */
    public int code;

    /** 提示信息 */
    public String message;

}
