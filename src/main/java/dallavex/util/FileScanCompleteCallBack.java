/*
 * Receives the records a FileScaner found; it is called on the scanner's worker thread, not the
 * main thread.
 */
package dallavex.util;

import dallavex.bean.IFileInfo;

import java.util.List;

public interface FileScanCompleteCallBack {
    void complete(List<IFileInfo> paths);
}
