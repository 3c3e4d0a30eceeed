/*
 * Static helpers for local files: creating a file together with its parent folders, building new
 * names that keep the original extension, writing and reading objects with Java serialization,
 * finding files in one folder by suffix, prefix, base name or wildcard through Commons IO filters,
 * guessing a file's charset with ICU, and deleting a file with one retry. The methods keep no
 * shared state. The getFilePaths overloads delegate to getFiles, and the path-based getFiles with
 * a prefix delegates to the File-based overload, so filter rules live only in the getFiles
 * methods.
 */
package com.mt.mtstar.common.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.springframework.util.StringUtils;

public class FileUtils {

    /**
     * 新建文件
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static File createFile(File file) throws IOException {
        // An existing file is returned as is, without truncating it or checking that it is a
        // regular file.
        if(file.exists()){
            return file;
        }

        File parent = file.getParentFile();
        // getParentFile is null for a bare relative name. The mkdirs result is ignored, so a
        // folder that cannot be made shows up as an IOException from createNewFile.
        if(parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // createNewFile returns false if the file appeared in the meantime; that result is ignored
        // and the file is returned either way.
        file.createNewFile();
        return file;
    }

    /**
     * 重命名文件为GUID格式
     *
     * @param originalName
     * @return
     */
    public static String renameFileWithGuid(String prefix, String originalName) {
        // The extension is taken from the last dot and keeps the dot, e.g. prefix "img_" with
        // "a.tar.GZ" gives "img_" + random UUID + ".GZ"; a name without a dot gets no extension.
        String ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
        return prefix + UUID.randomUUID().toString() + ext;
    }

    /**
     * 重命名文件为日期格式
     *
     * @param originalName
     * @return
     */
    public static String renameFileWithDatetime(String prefix, String originalName) {
        String ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
        // Same extension rule as renameFileWithGuid, but the name is the current time down to
        // milliseconds, so names made within the same millisecond with the same prefix and
        // extension are equal.
        return prefix + DateUtils.date2String(new Date(), "yyyyMMdd_HHmmssSSS") + ext;
    }

    /**
     * 序列化对象到文件
     *
     * @param obj
     * @param fileName
     * @throws Exception
     */
    public static void saveObjectToFile(Object obj, String fileName) throws Exception {
        ObjectOutputStream output = null;
        try {
            // The object graph must be Serializable; a write failure propagates to the caller,
            // while a failure on close is only printed.
            output = new ObjectOutputStream(new FileOutputStream(fileName));
            output.writeObject(obj);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件生成对象
     *
     * @param fileName
     * @return
     * @throws Exception
     */
    public static Object readObjectFromFile(String fileName) throws Exception {
        ObjectInputStream input = null;
        Object obj = null;

        try {
            input = new ObjectInputStream(new FileInputStream(fileName));
            obj = input.readObject();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure while closing makes the method return null even though readObject
                    // already succeeded.
                    return null;
                }
            }
        }
        return obj;
    }

    /**
     * 获取文件绝对路径
     *
     * @param directoryPath
     * @param suffix
     * @return
     */
    public static List<String> getFilePaths(String directoryPath, String suffix)
    {
        List<String> result = new ArrayList<String>();
        // Only the folder's direct children are listed; the suffix match ignores case.
        for (File file : getFiles(directoryPath, suffix)) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    /**
     * 获取文件绝对路径, suffix可以是多个
     *
     * @param directoryPath
     * @param suffix
     * @return
     */
    public static List<String> getFilePaths(String directoryPath, String suffix[])
    {
        List<String> result = new ArrayList<String>();
        // Each suffix is listed separately and in order, so a file that matches two suffixes (e.g.
        // "gz" and ".tar.gz") is added twice.
        for (String s : suffix) {
            for (File file : getFiles(directoryPath, s)) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * 获取文件对象
     *
     * @param directoryPath
     * @param suffix
     * @return
     */
    public static Collection<File> getFiles(String directoryPath, String suffix){
        File directory = new File(directoryPath);
        // A null suffix throws NullPointerException at trim(), and a blank one yields an empty
        // list. The filter gets the untrimmed suffix, and the null dirFilter keeps listFiles from
        // entering subfolders.
        if(directory.exists() && directory.isDirectory() && !StringUtils.isEmpty(suffix.trim())){
            IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(),
                    FileFilterUtils.suffixFileFilter(suffix, IOCase.INSENSITIVE));
            return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
        }
        return new ArrayList<File>();
    }

    /**
     * 获取文件对象
     *
     * @param directory
     * @param prefix
     * @param suffix
     * @return
     */
    public static Collection<File> getFiles(String directory, String prefix, String suffix) {
        return getFiles(new File(directory), prefix, suffix);
    }

    /**
     * 获取文件对象
     *
     * @param directory
     * @param prefix
     * @param suffix
     * @return
     */
    public static Collection<File> getFiles(File directory, String prefix, String suffix){
        if(directory.exists() && directory.isDirectory() && !StringUtils.isEmpty(prefix) &&
                !StringUtils.isEmpty(suffix.trim()))
        {
            // Unlike the suffix-only overload, both prefix and suffix are matched
            // case-sensitively. An empty prefix gives an empty result.
            IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(),
                    FileFilterUtils.prefixFileFilter(prefix, IOCase.SENSITIVE),
                    FileFilterUtils.suffixFileFilter(suffix, IOCase.SENSITIVE));
            return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
        }
        return new ArrayList<File>();
    }

    /**
     * 根据文件名获取相同名称文件的路径
     *
     * @param directoryPath 根路径
     * @param fileName 文件名
     * @param excludedExtensionName 排除的扩展名
     * @return
     */
    public static String getFileName(String directoryPath, String fileName, String excludedExtensionName) {
        File directory = new File(directoryPath);
        if(directory.exists() && directory.isDirectory()) {
            // The first regular file whose base name equals fileName and whose lower-cased
            // extension differs from excludedExtensionName wins. For example, looking for "report"
            // with "pdf" excluded skips report.PDF and returns report.txt. excludedExtensionName
            // must be lower case to ever exclude anything, and listFiles has no guaranteed order.
            for (File file : directory.listFiles()) {
                if (file.isFile() && fileName.equals(FilenameUtils.getBaseName(file.getPath())) &&
                        !FilenameUtils.getExtension(file.getPath()).toLowerCase().equals(excludedExtensionName)) {
                    fileName = file.getAbsolutePath();
                    break;
                }
            }
        }
        // When nothing matches, the input fileName is returned unchanged rather than a path.
        return fileName;
    }

    /**
     * 根据文件名（支持通配符）获取相同名称文件的路径
     *
     * @param directoryPath 根路径
     * @param wildcardFileName 文件名（支持通配符）
     * @param includedExtensionNames 包含的扩展名
     * @return
     */
    public static String getFileName(String directoryPath, String wildcardFileName, String[] includedExtensionNames) {
        String fileName = "";
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory()) {
            // The wildcard is matched against the file name only, case-sensitively, in the
            // folder's direct children.
            IOFileFilter wildcardFileFilter = new WildcardFileFilter(wildcardFileName);
            IOFileFilter fileFilter = FileFilterUtils.and(FileFilterUtils.fileFileFilter(), wildcardFileFilter);
            Collection<File> fileList = org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
            if (!fileList.isEmpty()) {
                for (File file : fileList) {
                    String path = file.getAbsolutePath();
                    String extension = FilenameUtils.getExtension(path).toLowerCase();
                    // The included extensions must be lower case because only the file's extension
                    // is lower-cased. The first file whose extension is in the list is returned,
                    // otherwise "".
                    for (String extensionName : includedExtensionNames) {
                        if (extension.equals(extensionName)) {
                            return path;
                        }
                    }
                }
            }
        }
        return fileName;
    }

    @SuppressWarnings("resource")
	public static String getFilecharset(String sourceFilePath){
        BufferedInputStream bis = null;
        try {
            // ICU's CharsetDetector needs a stream that supports mark/reset, which the
            // BufferedInputStream provides.
            bis = new BufferedInputStream(new FileInputStream(new File(sourceFilePath)));
            CharsetDetector detector = new CharsetDetector();
            detector.setText(bis);
            CharsetMatch match = detector.detect();
            return match.getName();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns "GBK", including a missing file or detect() finding no match
            // (null match, then NullPointerException).
            return "GBK";
        }finally{
        	try {
        		if (bis != null) {
					bis.close();
        		}
			} catch (IOException e) {
				 e.printStackTrace();
			}
        }
    }

    /**
	 * 强制删除文件，失败时等待后重试一次
	 *
	 * @param sourceFilePath
	 * @return boolean
	 */
	public static boolean forceDeleteFile(String sourceFilePath) {
		// Asks for a garbage collection first, so unclosed, unreachable streams may release the
		// file. deleteQuietly returns false instead of throwing and also removes folders with
		// their contents.
		System.gc();
		// 删除文件
		boolean delFle = org.apache.commons.io.FileUtils
				.deleteQuietly(new File(sourceFilePath));
		if (!delFle) {
			try {
				// A single retry comes after a 100 ms pause and another collection request; an
				// interrupt only cuts the pause short.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.gc();
			delFle = org.apache.commons.io.FileUtils
					.deleteQuietly(new File(sourceFilePath));
		}
		return delFle;
	}
}
