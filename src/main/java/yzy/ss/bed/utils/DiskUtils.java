/*
 * init records the app's external files directory; checkAndRemove then deletes files there, or
 * under a given path, oldest first.
 */
package yzy.ss.bed.utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 存储空间不足时删除最旧的文件
 */
public class DiskUtils {

    private static File appFilesDir;

    public static void init(Context context) {
        appFilesDir = context.getExternalFilesDir(null);
    }

    /**
     * @param freePercent 需保留的空闲百分比
     * @param dirPath     清理的目录，null为应用的外部文件目录
     */
    public static void checkAndRemove(int freePercent, String dirPath) {
        File dir = dirPath == null ? appFilesDir : new File(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // Recursive, files only, sorted by lastModified ascending so the oldest come first.
        List<File> files = FileUtils.listFilesInDirWithFilter(dir, File::isFile, true,
                (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            // Checked before each deletion: total 1000, usable 150 and freePercent 20 give 15000 <
            // 20000, so one more file goes. Running out of files ends the loop even if space is
            // still short.
            if (dir.getUsableSpace() * 100 >= dir.getTotalSpace() * freePercent) {
                return;
            }
            LogCat.e("空间不足，删除->" + file.getAbsolutePath() + " " + file.delete());
        }
    }
}
