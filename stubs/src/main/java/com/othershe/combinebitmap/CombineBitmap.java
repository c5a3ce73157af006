// Stand-in for CombineBitmap (com.othershe.combinebitmap.CombineBitmap), which joins several
// avatars into one group picture: entry point to its Builder.
package com.othershe.combinebitmap;

import android.content.Context;

import com.othershe.combinebitmap.helper.Builder;

public final class CombineBitmap {

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }
}
