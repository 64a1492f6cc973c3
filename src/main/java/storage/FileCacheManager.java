/*
 * Tracks a download written to a file in the save directory. createFile preallocates the file to
 * the announced total size and sets the pages remaining from the progress stored in TaskStore,
 * onPageReceived counts them down, and buildPacket encodes a flag and page number in the
 * configured byte order. setFileMeta and setFileInfo must come first, since names and sizes are
 * read from them. One instance is shared process-wide, and its context is set only when it is
 * created.
 */
package storage;

import android.content.Context;
import app.store.TaskStore;
import com.bmob.d_2;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import message.DownloadDetail;
import message.DownloadFileRequest;
import util.ByteUtil;

public final class FileCacheManager {
    private static volatile FileCacheManager instance;
    private Context context;
    private static Object lock = new Object();
    private int remainingPages; // 剩余页数
    private int pageIndex;
    private DownloadDetail fileInfo;
    private DownloadFileRequest fileMeta;
    public static FileCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FileCacheManager();

                }
                instance.context = context;
            }
        }
        return instance;
    }



    private long getTotalSize() {
        return fileInfo != null ? fileInfo.getTotalSize() : 0;
    }

    private int getByteOrder() {
        return fileInfo != null ? fileInfo.getByteOrder() : 0;
    }

    /**
     * Uses the same rounding as the upload side: a total of 20000 at page size 8192 gives 3 pages,
     * and anything up to one page size, including 0, gives 1.
     */
    private int getPageCount() {
        int count = 1;
        long total = getTotalSize();
        int pageSize = getPageSize();

        if (total > pageSize) {
            count = (int) (total / pageSize);
            int remainder = (int) (total % pageSize);
            if (remainder != 0)
                count++;
        }
        return count;
    }

    /**
     * The stored download point is read by file name, and createFile treats it as the number of
     * pages already received.
     */
    private int getStoredSize() {
        return TaskStore.getInstance(context).getDownloadPoint(fileMeta.getFileName());
    }

    public int getCurrentPage() {
        return pageIndex;
    }

    public int getProgress(int page) {
        // The last page always reports 100; other pages report the bytes before them as a
        // truncated percentage.
        double fraction = page + 1 == getPageCount() ? 1
                : (double)(getPageSize() * page) / getTotalSize();
        return (int)(fraction * 100);
    }

    public void setFileInfo(DownloadDetail detail) {
        this.fileInfo = detail;
    }

    public void setFileMeta(DownloadFileRequest fileMeta) {
        this.fileMeta = fileMeta;
    }

    /**
     * Returns one flag byte followed by the page number; a byte order other than 0 or 1 leaves
     * suffix null, and the swallowed exception makes the result null.
     */
    public byte[] buildPacket(int fileFlag, int page) {
        byte[] packet = null;
        try {
            byte[] suffix = null;
            byte flag = (byte) fileFlag;

            if (getByteOrder() == 0) { // 根据字节顺序对文件buffer进行转
                // byteOrder==0采用大端法，byteOrder==1采用小端法
                suffix = ByteUtil.intToBytesBigEndian(page);
            } else if (getByteOrder() == 1) {
                // 字节码转换，将整数按照四个字节进行转换
                suffix = ByteUtil.intToBytesLittleEndian(page);
            }

            int suffixSize = suffix.length;
            packet = new byte[1 + suffixSize];

            packet[0] = flag;

            for (int i = 0; i < suffixSize; i++) {
                packet[i + 1] = suffix[i];
            }
        } catch (Exception e) {
        }

        return packet;
    }

    public DownloadDetail getFileInfo() {
        return fileInfo;
    }

    public void updateStorage(int point) {
        TaskStore.getInstance(context)
                .updateDownloadPoint(fileMeta.getFileName(), point);
    }


    public String getFilePath() {
        String fileName = fileMeta.getFileName();
        String savePath = d_2.a(context).a();
        try {
            return resolveInSaveDir(savePath, fileName).getPath();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Compares canonical paths, so a name such as ../x that escapes savePath is rejected; the
     * separator-terminated prefix stops a sibling directory whose name only begins with the base
     * path from passing.
     */
    private static File resolveInSaveDir(String savePath, String fileName) throws IOException {
        String basePath = new File(savePath, "").getCanonicalPath();
        File file = new File(savePath, fileName);
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("File name outside save directory: " + fileName);
        }
        return file;
    }

    /**
     * Decrements the remaining count, records the page as current, and returns true.
     */
    public boolean onPageReceived(int page) {
        remainingPages--;
        pageIndex = page;
        return true;
    }

    public int getStoredPageCount() {
        return getStoredSize();
    }

    public int getPageSize() {
        return fileInfo != null ? fileInfo.getPageSize() : 8192; // default value
    }

    public int getFileFlag() {
        return fileInfo.getFileFlag();
    }

    public void createFile() {
        String fileName = fileMeta.getFileName();
        String savePath = d_2.a(context).a();
        RandomAccessFile raf = null;
        try {
            File file = resolveInSaveDir(savePath, fileName);
            // An existing file is left as it is, with no truncation, while a new one is sized to
            // the full total up front.
            if (!file.exists()) {
                file.createNewFile();
                raf = new RandomAccessFile(file, "rw");
                raf.setLength(getTotalSize());
                raf.close();
                raf = null;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
                raf = null;
            }
        }

        int total = getPageCount();
        int stored = 0;
        // A download already recorded resumes from its stored count; otherwise a fresh record is
        // inserted and every page remains.
        if (TaskStore.getInstance(context).hasDownload(
                fileMeta.getFileName())) {
            stored = getStoredPageCount();
        } else {
            TaskStore.getInstance(context).insertDownload(fileMeta,fileInfo);
        }

        remainingPages = total - stored;
    }

    public boolean isComplete() {
        return remainingPages == 0;
    }

    public void markDownloaded() {
        TaskStore.getInstance(context).markDownloaded(
                fileMeta.getFileName());
        // Stores the resolved path, which throws IllegalArgumentException if the name escapes the
        // save directory.
        TaskStore.getInstance(context).updateDownloadPath(
                fileMeta.getFileName(), getFilePath());
    }
}
