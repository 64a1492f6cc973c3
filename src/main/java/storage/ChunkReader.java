/*
 * Serves an upload file page by page. readBytes reads a block of the file whose path comes from
 * the FileUploadHandshake, and getChunk puts the status flag and the page number, in the
 * configured byte order, in front of it. A page counter set by initPages and decremented by
 * consumePage shows when the upload is complete. setFileMeta and setFileInfo must be called before
 * paging, since the path, sizes and status come from them, and one instance is shared
 * process-wide.
 */
package storage;

import constants.CommandConstants;
import android.content.Context;
import app.buffer.StreamUtils;
import app.store.TaskStore;
import com.bmob.b.a_2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import message.FileUploadHandshake;
import message.StatusInfo;
import util.ByteUtil;

public final class ChunkReader {
    private static volatile ChunkReader instance;
    private static Object lock = new Object();

    private Context context;
    private FileUploadHandshake fileMeta; // 保存初始化文件的信息
    private StatusInfo fileInfo; // 记录文件的升级状态
    private RandomAccessFile file;
    private int remaining; // 保存剩余未上传未升级文件所需要的页数

    /**
     * The context is stored only when the instance is created; later calls keep the first one.
     */
    public static ChunkReader getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChunkReader();
                }
                instance.context = context;
            }
        }
        return instance;
    }

    /**
     * Returns blockSize bytes from position, fewer at the end of the file, or null on any error;
     * the file is opened and closed on every call. Example: a 20000-byte file at position 16384
     * with block 8192 gives 3616 bytes.
     */
    private byte[] readBytes(int position, int blockSize) {
        byte[] partial = null;
        byte[] bytes = null;
        try {
            file = new RandomAccessFile(new File(getFilePath()), "r");
            if (file != null) {
                long length = file.length();

                // If position lies past the end, the clamped size is negative, the allocation
                // throws, and the result is null.
                if (blockSize + position > length) {
                    blockSize = (int) (length - position);
                }

                bytes = new byte[blockSize];
                synchronized (bytes) {
                    file.seek(position);
                    int readCount = 0;
                    while (true) {
                        int n = file.read(bytes, readCount,
                                blockSize - readCount);
                        if (n <= 0) {
                            break;
                        }

                        readCount += n;

                        if (blockSize <= readCount) {
                            break;
                        }
                    }

                    // If read returns 0 or -1 before the block is full, the result is a copy
                    // trimmed to the bytes actually read.
                    if (readCount != bytes.length) {
                        if (readCount < 0) {
                            throw new IllegalArgumentException("" + 0 + " > "
                                    + readCount);
                        }

                        partial = new byte[readCount];
                        System.arraycopy(bytes, 0, partial, 0,
                                Math.min(bytes.length, readCount));
                    } else {
                        return bytes;
                    }
                }

            }

        } catch (Exception e) {
            // 读取出错时不返回数据，以免把未读满的缓冲区当作数据片发送
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return partial;
    }

    private String getFilePath() {
        String path = null;
        if (fileMeta != null) {
            path = fileMeta.getFilePath();
            if (path == null || path.equals("")) {
                path = null;
            }
        }

        return path;
    }

    private long getFileSize() {
        return fileMeta != null ? fileMeta.getFileSize() : 0;
    }

    private int getByteOrder() {
        return fileInfo != null ? fileInfo.getByteOrder() : 0;
    }

    private int getBlockSize() {
        // 8192 serves as the page size until fileInfo is set.
        return fileInfo != null ? fileInfo.getBlockSize() : 8192;
    }

    // 就是整个文件的总量除以每个page的量，也就是总的page数量
    private int getPageTotal() {
        // Rounds up, with at least one page: 20000 bytes at 8192 gives 2 plus 1 for the remainder,
        // so 3, while any size up to 8192, including 0, gives 1.
        int count = 1;
        long total = getFileSize();
        int pageSize = getBlockSize();

        if (total > pageSize) {
            count = (int) (total / pageSize);
            int remainder = (int) (total % pageSize);
            if (remainder != 0)
                count++;
        }
        return count;
    }

    public int getProgress(int page) {
        // The last page always reports 100; other pages report the bytes before them as a
        // truncated percentage, e.g. page 1 of 20000 bytes at 8192 gives 40.
        double fraction = page + 1 == getPageTotal() ? 1
                : (double) (getBlockSize() * page) / getFileSize();
        return (int) (fraction * 100);
    }

    public FileUploadHandshake getHandshake() {
        return fileMeta;
    }

    public StatusInfo getFileInfo() {
        return fileInfo;
    }

    /*
     * mark uploaded
     */
    public void markUploaded(String url) {
        // Zeroing the counter makes isComplete true however many pages were consumed.
        remaining = 0;
        TaskStore.getInstance(context).markUploaded(getFilePath(), url);
    }

    public void setFileMeta(FileUploadHandshake handshake) {
        this.fileMeta = handshake;
    }

    public void setFileInfo(StatusInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getFileName() {
        String filename = null;
        if (fileMeta != null) {
            filename = fileMeta.getFileName();
            if (filename == null || filename.equals("")) {
                filename = null;
            }
        }
        return filename;
    }

    public boolean consumePage(int page) {
        // The page argument is ignored; each call takes one page off the count and returns true.
        remaining--;
        return true;
    }

    public int getBlockCount() {
        return fileInfo != null ? fileInfo.getSerialNumber() : 0;
    }

    /**
     * Builds the upload packet for a page: one status byte, the encoded page number, then the page
     * data. An exception before the buffer is allocated, such as a byte order other than 0 or 1
     * leaving suffix null, or a null page from readBytes, makes the result null.
     */
    public byte[] getChunk(int page) {
        byte[] buffer = null; // 数据BUFFER
        try {

            // 将文件流按照指定的大小读出来
            int blockSize = getBlockSize();
            // 根据demandNo取得指定的byte
            byte[] pageData = readBytes(blockSize * page, blockSize);

            // For connect type 1 the bytes are copied through streams into a new array with the
            // same content.
            if (fileInfo.getConnectType() == 1) {
                // byte[]转inputstream
                ByteArrayInputStream byteStream = new ByteArrayInputStream(
                        pageData);
                // 创建一个outputstream
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                // 实现inputStream和和outputstream的对接
                StreamUtils.copy(byteStream, out);
                // 将out里面的数据转化为byte[]
                pageData = out.toByteArray();
                out.flush();
                out.close();
                byteStream.close();
            }

            byte[] suffix = null; // 页号的字节
            byte flag = (byte) (fileInfo != null ? fileInfo.getStatus() : 0);
            int pageDataSize = pageData.length;
            if (getByteOrder() == 0) { // 根据字节顺序对文件buffer进行转换
                // byteOrder==0采用大端法，byteOrder==1采用小端法
                suffix = ByteUtil.intToBytesBigEndian(page);
            } else if (getByteOrder() == 1) {
                // 字节码转换，将整数按照四个字节进行转换
                suffix = ByteUtil.intToBytesLittleEndian(page);
            }
            int suffixSize = suffix.length;
            // With a suffix of n bytes, the page data starts at offset 1 + n.
            int length = pageDataSize + 1 + suffixSize;
            buffer = new byte[length];

            buffer[0] = flag;

            for (int i = 0; i < suffixSize; i++) {
                buffer[i + 1] = suffix[i];
            }

            // 讲数据塞入发送的BUFFER
            for (int i = 0; i < pageDataSize; i++) {
                buffer[i + 1 + suffixSize] = pageData[i];
            }

        } catch (Exception e) {
            a_2.a("createUploadContent  error:" + e.getMessage());
        }
        return buffer;
    }

    public void initPages() {
        int total = getPageTotal();
        int stored = 0;
        // An upload record is inserted only if none exists for this path.
        if (!TaskStore.getInstance(context).hasUpload(
                getFilePath())) {
            TaskStore.getInstance(context).insertUpload(fileMeta,
                    getBlockSize());
        }
        // 续传时扣除已上传的页数
        int status = fileInfo.getStatus();
        // Only STATUS_RESUME subtracts fileInfo's serial number as pages already sent; e.g. 3
        // pages with serial 1 leave 2 to send, while any other status leaves all 3.
        if (status != CommandConstants.STATUS_NEW
                && status == CommandConstants.STATUS_RESUME) {
            stored = fileInfo.getSerialNumber();
        }
        remaining = total - stored;
    }

    public boolean isComplete() {
        return remaining == 0;
    }
}
