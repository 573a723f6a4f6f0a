/*
 * Static file helpers. They take a file's extension, rename by path, and detect a file's type from
 * its first 28 bytes turned into hex and matched against FileType values. They also empty a folder
 * recursively and copy through file channels, and moveVideoToMovies copies before deleting the
 * source. Errors mostly become null, false or silent returns instead of exceptions.
 */
package cc.ralnedor.mall.utils;

import cc.ralnedor.mall.constants.FileType;
import cc.ralnedor.mall.constants.MainConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * 取文件后缀
     *
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        if (filename == null)
            return "";
        if (filename.indexOf(".") < 0)
            return "";
        String ex = filename.substring(filename.lastIndexOf(".") + 1, filename
                .length());
        // Example: dir.v2/file gives v2/file after the last dot, which this check turns into an
        // empty result; photo.JPG gives JPG with its case kept.
        if (ex.indexOf("/") >= 0) // 表示原路径错误
            return "";
        return ex;
    }

    /**
     * 重命名文件
     *
     * @param oldName
     * @param newName
     * @return
     */
    public static boolean renameFile(String oldName, String newName) {
        File oldF = new File(oldName);
        File newF = new File(newName);
        // renameTo returns false instead of throwing when the move fails.
        return oldF.renameTo(newF);
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking to 0..255 and padding gives two lowercase hex digits per byte, so 0x0A
            // becomes 0a.
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    private static String readFileHeaderHex(String filepath) throws IOException {
        // The whole 28-byte buffer is encoded whatever read returns, so a shorter file leaves zero
        // bytes at the end of the hex.
        byte[] b = new byte[28];
        InputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(filepath);
                inputStream.read(b, 0, b.length);
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown after printing so that detectFileType can return null.
                throw e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        return toHexString(b);
    }

    /**
     * 根据指定的文件的内容来判断文件的文件格式 首先读取文件前几个字节转成16进制的字符串形式，在与预先设定好的字符串作比较
     * 完成之后返回文件的格式
     * 注意：此方法考虑到效率问题，只从头部获取一定长度的来判断，所有返回结果远不准确
     *
     * @param filepath 要判断文件格式的文件路径
     * @return 结果：匹配到的文件格式，读取失败或未匹配返回null
     */
    public static FileType detectFileType(String filepath) {
        String fileHead;// 16进制的字符串内容（默认是读取文件头28个字节）
        try {
            fileHead = readFileHeaderHex(filepath);//读取协议头字节
        } catch (IOException e) {
            return null;
        }
        if (fileHead == null || fileHead.length() == 0) {
            return null;
        }
        // Uppercased before the case-sensitive prefix test. The first FileType value in
        // declaration order whose string begins the header wins.
        fileHead = fileHead.toUpperCase();

        FileType[] fileTypes = FileType.values();

        for (FileType type : fileTypes) {
            if (fileHead.startsWith(type.getValue())) {
                return type;
            }
        }

        return null;
    }

    /**
     * 递归删除目录下面的所有文件，但是不删除目录
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // listFiles returns null for a plain file or an unreadable folder, which also ends the
        // recursive calls made on plain files below.
        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Contents are emptied before the folder itself is deleted, since a non-empty folder
            // cannot be removed; delete failures are ignored.
            if (file.isDirectory()) {
                deleteRecursively(file);
                try {
                    file.delete();
                } catch (Exception ex) {
                }
            } else if (file.exists()) {
                deleteRecursively(file);
                try {
                    file.delete();
                } catch (Exception ex) {
                }
            }
        }
    }
    public static boolean isVideoFile(String url) {
        // Case-sensitive: .Mp4 or .3GP do not match, and a null url throws.
        return url.endsWith(".mp4") || url.endsWith(".MP4") || url.endsWith(".3gp");
    }

    public static void moveVideoToMovies(String videoPath, String targetVideoPath) {
        // Creates the movies folder under rootDir, although the target path is used exactly as
        // given.
        File albumDir = new File(MainConstants.rootDir + "movies");
        if (!albumDir.exists()) {
            albumDir.mkdirs();
        }
        File file = new File(videoPath);
        File targetFile = new File(targetVideoPath);
        copyFile(file, targetFile);
        // copyFile swallows its errors, so the source is deleted only when the target exists with
        // the same byte length; otherwise both files may remain.
        if (targetFile.exists() && targetFile.length() == file.length()) {
            file.delete();
        }
    }

    /**
     * 文件拷贝
     *
     * @param srcFile
     * @param descFile
     */
    public static void copyFile(File srcFile, File descFile) {
        FileChannel src = null;
        FileChannel dst = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(descFile);
            src = fis
                    .getChannel();
            dst = fos.getChannel();
            // Copies from position 0 through the source size in one call; any exception is printed
            // and not passed on.
            src.transferTo(0, src.size(), dst);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
                src.close();
                fos.close();
                dst.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 检测文件是否存在
     * @param filePath
     * @return
     */
    public static boolean fileExists(String filePath){
        try {
            //判断文件是否存在
            File file = new File(filePath);
            // An empty file counts as absent.
            return file.exists() && file.length() > 0 ;
        } catch (Exception e) {
            return false;
        }
    }
}
