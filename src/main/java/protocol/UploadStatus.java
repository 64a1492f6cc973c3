package protocol;

/**
 * 上传握手及数据片应答的状态
 */
public final class UploadStatus {
    /**
     * These values must match the status values in the server's replies.
     */
    public static final int ACCEPTED = 1;
    public static final int RESUMED = 2;
    public static final int CHUNK_FAILED = 3;
    public static final int COMPLETED = 4;
}
