/*
 * Appends tagged log lines to a per-day text file on external storage. log() is the static entry
 * point: it checks two flags, then hands the line to writeLogtoFile(). That method timestamps the
 * line, creates the folder and file if they are missing, and appends one line, opening and closing
 * the file on every call.
 */
package com.zalderix.gangxin.common.util;

import android.content.Context;
import android.os.Environment;

import com.zalderix.gangxin.GXApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogToFile {

    // 日志总开关
    private static Boolean MYLOG_WRITE_TO_FILE = false;
    //上下文对象
    public Context context;

    /**
     * The full timestamp starts each written line; the second format keeps only the day and is
     * used to name the file.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 写入文件
     */
    public static void log(String tag, String msg) {
        // Nothing is written unless both the switch above and GXApplication.privacy are true.
        if(MYLOG_WRITE_TO_FILE && GXApplication.privacy){
            writeLogtoFile(String.valueOf('1'), tag,msg);
        }
    }

    /**
     * 打开日志文件并写入日志
     * @param mylogtype  日志类型
     * **/
    private static void writeLogtoFile(String mylogtype, String tag, String text) {
        // new一个Date对象
        Date nowtime = new Date();
        // 日志文件名使用的日期字符串
        String needWriteFiel = logfile.format(nowtime);
        // 日志内容，以时间字符串开头
        String needWriteMessage = myLogSdf.format(nowtime) + "    "+mylogtype
                + "    " + tag + "    " + text;
        // 日志文件目录
        String fileFolderStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gangxin/log";
        File fileFolder = new File(fileFolderStr);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        // There is one file per calendar day, because every call on the same day builds the same
        // name and appends to it.
        String fileName = needWriteFiel + "log.text";
        // 日志文件
        File file = new File(fileFolder.toString(), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        try {
            // The second argument opens the file for appending, so lines written earlier that day
            // are kept.
            FileWriter fileWriter = new FileWriter(file,true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // 将内容写入文件
            bufferedWriter.write(needWriteMessage);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
