/*
 * Drives StyledTitleBarHelper on a Robolectric activity that inflates act_search_part.
 * setupForSearch registers a TextWatcher, and clicking the title bar's view of type 3 must switch
 * the bar to STYLE_SEARCH. Text set in the search box then reaches the watcher, and its last value
 * must lack the space and the newline. handleBackPressed is called twice after that: the first
 * call returns true, restores STYLE_START_TITLE_END_MENUS and empties the box, and the second
 * returns false because nothing is left to close.
 */
package com.zalderix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A search screen's title bar: the search menu opens the box, blanks are kept out, back leaves and clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyledTitleBarHelperTest {

    @Test
    public void searchMenuOpensAFilteredBoxThatBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before setContentView so that the layout's views are inflated with it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity.setContentView(R.layout.act_search_part);
        StyledTitleBar stb = activity.findViewById(R.id.stb);
        // Each afterTextChanged call appends the box's whole text, so the last entry is the text
        // after the final change.
        final List<String> typed = new ArrayList<>();
        StyledTitleBarHelper helper = new StyledTitleBarHelper(activity, stb);
        helper.setupForSearch("搜索人员", new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { typed.add(s.toString()); }
        });

        stb.getViewByType(3).performClick();
        assertEquals(StyledTitleBar.STYLE_SEARCH, stb.getStyle());
        ClearableEditText box = stb.getSearchStyleDelegate().getRealSearchView();
        // setText replaces the whole text at once; only the watcher's last value is checked, so
        // earlier callbacks do not affect the result.
        box.setText("张 三\n");
        assertEquals("张三", typed.get(typed.size() - 1));

        // The first back press is consumed because the search is open, and it must both restore
        // the menus style and clear the box; the second returns false so a caller would let back
        // go on.
        assertTrue(helper.handleBackPressed());
        assertEquals(StyledTitleBar.STYLE_START_TITLE_END_MENUS, stb.getStyle());
        assertEquals("", box.getText().toString());
        assertFalse(helper.handleBackPressed());
    }
}
