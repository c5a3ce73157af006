/*
 * FileProvider subclass with no changes; all behavior comes from androidx FileProvider.
 */
package com.zalderix.gangxin.agx.common;

import androidx.core.content.FileProvider;

public class GXFileProvider extends FileProvider {
}
