// Stand-in for the heaven7 core-util TextWatcherAdapter (an outside library that no registry
// serves here): a TextWatcher whose callbacks do nothing until overridden.
package com.heaven7.core.util;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
