/*
 * Receives a row click with its file record and the row kind, which the fragments compare against
 * MultipleItem.FILE.
 */
package dallavex.util;

import dallavex.bean.IFileInfo;

public interface FileItemClickCallback {
    void itemClick(IFileInfo info, int type);
}
