/*
 * Static state shared by the file screens: the selected files and the icon callback that FileUtil
 * uses. The selection is one process-wide list, so picks made in different fragments add up in it.
 */
package dallavex.util;

import dallavex.bean.IFileInfo;

import java.util.ArrayList;
import java.util.List;

public final class FileManagerUtils {
    public static final String KEY_RESULT = "files";
    public static final  String KEY_SCANN ="scan";
    private static FileIconCallback fileIconCallback;

    public static final int MAX_SELECT_FILE = 9;
    /**
     * contains and remove here rely on the record's equals method, while PhoneStorageFragment
     * matches against this list by path.
     */
    private static List<IFileInfo> sFILES = new ArrayList<>();
    static {
        fileIconCallback=new SimpleFileIconCallback();
    }

    public static FileIconCallback getFileIconCallback() {
        return fileIconCallback;
    }

    public static void setFileIconCallback(FileIconCallback fileIconCallback) {
        FileManagerUtils.fileIconCallback = fileIconCallback;
    }

    /**
     * Returns true when the record was added and false when it was removed.
     */
    public static boolean toggleSelect(IFileInfo info) {
        if(sFILES.contains(info)){
            sFILES.remove(info);
            return false;
        }else{
            sFILES.add(info);
        }
        return true;
    }

    public static boolean containsFile(IFileInfo info) {
        return sFILES.contains(info);
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles.
     */
    public static List<IFileInfo> getSelectFiles(){
        return  sFILES;
    }
}
