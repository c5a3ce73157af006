/*
 * File helpers for the browsing and scanning code: they turn File objects into IFileInfo records,
 * list directories, pick icons by suffix, format sizes and times, and order records.
 * getFileInfosFromFileArray and getFileInfoFromFile create records through the FileInfoOperator
 * delegate and fill them with setFileInfo. The two comparators give folder-first name order and
 * newest-first time order.
 */
package dallavex.util;

import android.content.Context;

import dallavex.bean.FileInfoOperator;
import dallavex.bean.IFileInfo;

import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.R;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

    /**
     * Builds one record per File, then sorts folders first and by name ignoring case; the array
     * must not be null.
     */
    public static List<IFileInfo> getFileInfosFromFileArray(File[] fileList){
        List<IFileInfo> fileInfoList = new ArrayList<IFileInfo>();
        for(File file : fileList) {
            fileInfoList.add(getFileInfoFromFile(file));
        }
        Collections.sort(fileInfoList,new FileNameComparator());
        return  fileInfoList;
    }
    public static IFileInfo getFileInfoFromFile(File file){
        IFileInfo fileInfo = FileInfoOperator.getAllFileDaoDelegate().newFileInfo();
        return setFileInfo(fileInfo, file);
    }

    /**
     * Copies name, path, size, folder flag and both times from the file into the given record and
     * returns that same record.
     */
    public static IFileInfo setFileInfo(IFileInfo fileInfo,File file) {
        java.lang.String fileName = file.getName();
        fileInfo.setFileName(fileName);
        fileInfo.setFilePath(file.getPath());
        fileInfo.setFileSize(file.length());
        fileInfo.setDirectory(file.isDirectory());
        fileInfo.setLongTime(file.lastModified());
        fileInfo.setTime(FileUtil.getFileLastModifiedTime(file));
        // The suffix is the text after the last dot, set only when that dot is not the first
        // character: report.pdf gives pdf, .nomedia and archive leave the suffix unchanged, and a.
        // gives an empty suffix.
        int index = file.getName().lastIndexOf(".");
        if (index > 0) {
            fileInfo.setSuffix(file.getName().substring(index + 1));
        }
        return fileInfo;
    }

    /**
     * Returns the non-hidden children, or null when the path is not a readable directory, as
     * File.listFiles does.
     */
    public static   File[] fileFilter(File file) {
        return file.listFiles(new FileFilter() {
            @Override
            public boolean accept( File pathname) {
                return !pathname.isHidden();
            }
        });
    }

    public static List<String> getFiles(File file, FileFilter fileFilter, boolean recursion) {
        List<String> files = new ArrayList<>();
        getFiles(file, fileFilter, files, recursion);
        return files;
    }

    /**
     * Appends into files: first the accepted entries of this directory, then, when recursion is
     * on, the results of each subdirectory in turn, depth first.
     */
    public static void getFiles(File file, FileFilter fileFilter, List<String> files, boolean recursion) {
        File[] fileArr = file.listFiles(fileFilter);
        if(!Predicates.isEmpty(fileArr)){
            for (File f : fileArr) {
                files.add(f.getAbsolutePath());
            }
        }
        if(!recursion){
            return;
        }
//        遍历得到所有的文件夹，继续递归
        File[] dirArr = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (Predicates.isEmpty(dirArr)) {
            return;
        }
        for (File dir : dirArr) {
            getFiles(dir, fileFilter, files, true);
        }
    }

    /**
     * 获取文件最后修改时间
     *
     * @param file 文件
     * @return 文件修改时间
     */
    public static String getFileLastModifiedTime(File file) {
        // Formats in the device's default time zone; a missing file has lastModified 0 and so
        // gives the start of 1970 in that zone.
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


    /**
     * getFileTypeImageId.判断 文件的类型，并根据相应的文件类型加载图片（通过文件后缀名判断）
     */
    public static int getFileTypeImageId(Context context, String fileName) {
        // The first matching group wins, and the match is a lowercase endsWith on the whole name,
        // so NOTES.PDF picks the pdf icon and a name ending in mp3 without a dot still counts as
        // music.
        int fileTypeImageId = 0;

        if (checkSuffix(fileName,new String[]{"mp3"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getMusicId();
        } else if (checkSuffix(fileName,new String[]{"wmv", "rmvb", "avi", "mp4"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getVideoId();
        } else if (checkSuffix(fileName,new String[]{"wav", "aac", "amr"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getAudioId();
        } else if (checkSuffix(fileName,new String[]{"doc", "docx", "dot"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getWorldId();
        } else if (checkSuffix(fileName,new String[]{"xls","xlsx"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getExcelId();
        } else if (checkSuffix(fileName,new String[]{"pdf"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getPdfId();
        } else if (checkSuffix(fileName,new String[]{"ppt","pptx"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getPptId();
        } else if (checkSuffix(fileName,new String[]{"txt"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getTxtId();
        } else if (checkSuffix(fileName,new String[]{"zip"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getZipId();
        }else if (checkSuffix(fileName,new String[]{"apk"})) {
            fileTypeImageId =FileManagerUtils.getFileIconCallback().getApkId();
        }
        // A zero id, from no match or from a callback that returns 0, falls back to the generic
        // icon; with SimpleFileIconCallback, a.zip gets 0 from getZipId and so ends up with
        // rc_ad_list_other_icon.
        if(fileTypeImageId == 0){
            fileTypeImageId = R.drawable.rc_ad_list_other_icon;
        }
        return fileTypeImageId;
    }
    /**
     * checkSuffix. 判断 fileName 是否以 fileTypes 中的某个后缀结尾
     */
    public static boolean checkSuffix(String fileName, String[] fileTypes) {
        boolean flag = false;
        for (String type : fileTypes) {
            // A null name never matches, so the result is false; an empty fileTypes array also
            // gives false.
            if (fileName != null && fileName.toLowerCase().endsWith(type)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * 格式化文件大小
     * @param fileSize 文件大小
     * @return 大小（B、KB、MB、GB）
     */
    public static String FormetFileSize(long fileSize) {
        // The #.00 pattern always prints two decimals, rounding to them, and the bounds are powers
        // of 1024: 500 gives 500.00B, 1536 gives 1.50KB and 1048576 gives 1.00MB.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            return "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }


    public static class FileNameComparator implements Comparator<IFileInfo> {

        protected static final int FIRST = -1;
        protected static final int SECOND = +1;

        public int compare(IFileInfo o1, IFileInfo o2) {
            // Folders sort before files, and within each kind names compare ignoring case, so
            // folder b comes before file a.txt and A.txt before b.txt.
            if (o1.isDirectory() || o2.isDirectory()) {
                if (o1.isDirectory() == o2.isDirectory()) {
                    // 都是文件夹
                    return o1.getFileName().compareToIgnoreCase(o2.getFileName());
                } else if (o1.isDirectory()) {
                /* 只有o1是文件夹 */
                    return FIRST;
                } else {
                /* 只有o2是文件夹 */
                    return SECOND;
                }
            }
            // 都是文件
            return o1.getFileName().compareToIgnoreCase(o2.getFileName());
        }
    }
    public static class FileTimeComparator implements Comparator<IFileInfo> {

        protected static final int FIRST = -1;
        protected static final int SECOND = +1;

        public int compare(IFileInfo o1, IFileInfo o2) {
            // Larger millisecond times come first, so a record at 2000 sorts ahead of one at 1000,
            // and equal times compare as 0.
            return o1.getLongTime()>o2.getLongTime()?FIRST:(o1.getLongTime()<o2.getLongTime()?SECOND:0);
        }
    }
}
