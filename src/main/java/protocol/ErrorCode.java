package protocol;

/**
 * SDK状态码：服务端状态码加30000，SDK自身的错误为309xx
 */
public enum ErrorCode {
    Success(30000, "成功"),
    SDK_ERROR_CONNECT_JOB_SERVER_FAIL(30901, "连接文件服务器失败"),
    SDK_ERROR_CONNECT_SOCKET_FAIL(30902, "网络连接不可用"),
    SDK_ERROR_UPLOADING_EXCEPTION(30903, "上传出错"),
    SDK_ERROR_PARSE_EXCEPTION(30904, "解析数据出错"),
    SDK_ERROR_REPORT_FAIL(30905, "上报失败"),
    SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL(30906, "缩略图任务提交失败"),
    SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL(30907, "视频播放地址转换失败");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public static String getMessage(ErrorCode c) {
        // null stands for a status with no entry here and gets a generic server-error message.
        return c == null ? "服务端返回错误" : c.message;
    }

    /**
     * Returns null for any unlisted code, and getMessage turns that null into the generic message.
     */
    public static ErrorCode fromCode(int sdkCode) {
        for (ErrorCode c : values()) {
            if (c.code == sdkCode) {
                return c;
            }
        }
        return null;
    }

    /**
     * 切片任务结果同服务端状态码一样加30000
     */
    public static int getCodeForStatus(byte result) {
        // byte is signed, so results run from -128 to 127. For example, 0 gives 30000 (Success)
        // and -1 gives 29999.
        return 30000 + result;
    }

    public static String getMessageForStatus(byte result) {
        return getMessage(fromCode(getCodeForStatus(result)));
    }
}
