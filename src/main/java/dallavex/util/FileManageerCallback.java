/*
 * Implemented by the hosting activity; the fragments call it after each change to the shared
 * selection.
 */
package dallavex.util;

public  interface FileManageerCallback {
    void callback();
}
