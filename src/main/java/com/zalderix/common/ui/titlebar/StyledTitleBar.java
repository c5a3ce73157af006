/*
 * Lays out a title bar in one of two styles, a start-title/end-menus style or a search style, read
 * from XML attributes and switchable at runtime. Construction reads the attributes into a Params
 * object and then forces the initial style to act. It then applies the title and divider-line
 * settings. Each style gets one StyleDelegate, created on first request and cached in mStyleViews,
 * so later calls reuse the same instance. Title, menu, binder and view lookups all go to the
 * title-style delegate, whatever the current style is. Style switches notify an optional listener
 * after the new delegate has acted.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalderix.common.R;
import com.heaven7.java.base.util.SparseArrayDelegate;
import com.heaven7.java.base.util.SparseFactory;

/**
 * styled title bar
 */
public class StyledTitleBar extends FrameLayout {

    public static final int STYLE_START_TITLE_END_MENUS = 1;
    public static final int STYLE_SEARCH = 2;

    /**
     * Holds the attribute values; mParams.style also serves as the current style that setStyle
     * compares against.
     */
    private final Params mParams = new Params();
    /**
     * Cache from style constant to its delegate, filled lazily by getStyleDelegate.
     */
    private final SparseArrayDelegate<StyleDelegate> mStyleViews = SparseFactory.newSparseArray(3);
    private OnStyleChangedListener mOnStyleChangedListener;

    public StyledTitleBar(Context context) {
        this(context, null);
    }

    public StyledTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyledTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public StyledTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public Params getParams() {
        // Returns the live Params instance, not a copy, so changes to its fields affect this bar
        // directly.
        return mParams;
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StyledTitleBar);
        try {
            mParams.initialize(ta);
        } finally {
            ta.recycle();
        }

        //init the style
        setStyle(mParams.style, true);

        // A null title (attribute absent) is ignored by setTitle, so no title item is created from
        // XML in that case.
        setTitle(mParams.title);
        setLineVisible(mParams.lineVisible);
    }

    public OnStyleChangedListener getOnStyleChangedListener() {
        return mOnStyleChangedListener;
    }

    /**
     * set the on style change listener.
     *
     * @param onStyleChangedListener onStyleChangedListener, may be null.
     */
    public void setOnStyleChangedListener(OnStyleChangedListener onStyleChangedListener) {
        mOnStyleChangedListener = onStyleChangedListener;
    }

    public SearchStyleDelegate getSearchStyleDelegate() {
        return getStyleDelegate(STYLE_SEARCH);
    }

    /**
     * get current style of title bar.
     *
     * @return {@link #STYLE_START_TITLE_END_MENUS} or {@link #STYLE_SEARCH}
     */
    public int getStyle() {
        return mParams.style;
    }

    @SuppressWarnings("unchecked")
    public <T extends StyleDelegate> T getStyleDelegate(int style) {
        // Looks up the cached delegate first; a new one is built and stored only on the first
        // request for a style.
        StyleDelegate result = mStyleViews.get(style);
        if (result == null) {
            switch (style) {
                case STYLE_START_TITLE_END_MENUS:
                    result = new AndroidTitleStyleDelegate(this);
                    break;

                case STYLE_SEARCH:
                    result = new SearchStyleDelegate(this);
                    break;
                default:
                    // Any value other than the two style constants, e.g. 3, throws here and
                    // nothing is cached.
                    throw new UnsupportedOperationException("style = " + style);
            }
            mStyleViews.put(style, result);
        }
        // Unchecked cast: the caller's expected type must match the style, e.g. requesting
        // STYLE_SEARCH as AndroidTitleStyleDelegate fails with ClassCastException at the call
        // site.
        return (T) result;
    }

    /**
     * set style
     *
     * @param style {@link #STYLE_START_TITLE_END_MENUS} or {@link #STYLE_SEARCH}
     */
    public void setStyle(int style) {
        setStyle(style, false);
    }

    private void setStyle(int style, boolean force) {
        // force lets init run the delegate for the style Params.initialize already stored; without
        // it the equal-style check would return early and the initial style would never act.
        if (! force && mParams.style == style) {
            return;
        }
        // The old value is captured before overwriting so the listener receives both; e.g.
        // switching from 1 to 2 reports oldStyle 1 and newStyle 2.
        int old = mParams.style;
        mParams.style = style;
        final StyleDelegate sd = getStyleDelegate(style);
        sd.act();
        // The listener runs after the delegate has acted, so it sees the new style already
        // applied.
        if (mOnStyleChangedListener != null) {
            mOnStyleChangedListener.onStyleChanged(this, old, style);
        }
    }

    /**
     * set the line visible or not
     *
     * @param lineVisible visible or not
     */
    public void setLineVisible(boolean lineVisible) {
        ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).setLineVisible(lineVisible);
    }

    /**
     * set the title text
     *
     * @param title the title
     */
    public void setTitle(CharSequence title) {
        // Null is ignored rather than clearing the title; use setUpTitle or an empty string to get
        // an empty title item.
        if (title == null) {
            return;
        }
        ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).setTitle(title);
    }

    /**
     * get the title binder
     *
     * @return the title binder
     */
    public TitleBinder getTitleBinder() {
        return ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).getTitleBinder();
    }

    /**
     * get the menu binder
     *
     * @return the menu binder
     */
    public MenuBinder getMenuBinder() {
        return ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).getMenuBinder();
    }

    /**
     * set title bar binder
     *
     * @param binder the title bar binder
     */
    public void setTitleBarBinder(TitleBarBinder binder) {
        ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).setTitleBarBinder(binder);
    }

    /**
     * get the view by the custom type.
     * only support android title style.
     *
     * @param type the view type.
     * @param <T>  the view type
     * @return the view
     */
    public <T extends View> T getViewByType(int type) {
        return ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).getViewByType(type);
    }

    /**
     * get the item by the custom type.
     *
     * @param type the view type.
     * @return the item
     */
    public SimpleViewBinder.Item getItemByType(int type) {
        return ((AndroidTitleStyleDelegate) getStyleDelegate(STYLE_START_TITLE_END_MENUS)).getItemByType(type);
    }

    /**
     * set an empty title if no title item exists yet.
     */
    public void setUpTitle() {
        // Creates the title-style delegate if needed, then adds an empty title only when no
        // TYPE_TITLE item exists, so an existing title text is kept.
        AndroidTitleStyleDelegate delegate = getStyleDelegate(STYLE_START_TITLE_END_MENUS);
        if (delegate.getItemByType(Items.TYPE_TITLE) == null) {
            delegate.setTitle("");
        }
    }

    /**
     * on style changed listener
     */
    public interface OnStyleChangedListener {
        void onStyleChanged(StyledTitleBar sb, int oldStyle, int newStyle);
    }

    /**
     * Attribute snapshot of the title bar, also transferable through a Parcel.
     */
    public static class Params implements Parcelable {
        int startLayoutId;
        int endLayoutId;
        int centerLayoutId;
        int searchLayoutId;
        int backDrawableId;
        String title;

        String startBinder;
        String endBinder;
        String centerBinder;

        int style;
        boolean lineVisible;

        public void initialize(TypedArray ta) {
            // Layout and drawable ids default to 0 when the attribute is absent.
            startLayoutId = ta.getResourceId(R.styleable.StyledTitleBar_stb_start_layout, 0);
            endLayoutId = ta.getResourceId(R.styleable.StyledTitleBar_stb_end_layout, 0);
            centerLayoutId = ta.getResourceId(R.styleable.StyledTitleBar_stb_center_layout, 0);
            searchLayoutId = ta.getResourceId(R.styleable.StyledTitleBar_stb_search_layout, 0);
            backDrawableId = ta.getResourceId(R.styleable.StyledTitleBar_stb_back_icon, 0);

            // String attributes stay null when absent.
            title = ta.getString(R.styleable.StyledTitleBar_stb_title);
            startBinder = ta.getString(R.styleable.StyledTitleBar_stb_start_binder);
            endBinder = ta.getString(R.styleable.StyledTitleBar_stb_end_binder);
            centerBinder = ta.getString(R.styleable.StyledTitleBar_stb_center_binder);

            // Style defaults to STYLE_START_TITLE_END_MENUS and the line defaults to hidden.
            style = ta.getInt(R.styleable.StyledTitleBar_stb_style, STYLE_START_TITLE_END_MENUS);
            lineVisible = ta.getBoolean(R.styleable.StyledTitleBar_stb_line_visible, false);
        }

        public Params() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the read order in Params(Parcel); adding a field means
            // adding it at the same position in both.
            dest.writeInt(this.startLayoutId);
            dest.writeInt(this.endLayoutId);
            dest.writeInt(this.centerLayoutId);
            dest.writeInt(this.searchLayoutId);
            dest.writeInt(this.backDrawableId);
            dest.writeString(this.title);
            dest.writeString(this.startBinder);
            dest.writeString(this.endBinder);
            dest.writeString(this.centerBinder);
            dest.writeInt(this.style);
            // The boolean is written as one byte, 1 or 0, and read back as nonzero means true.
            dest.writeByte(this.lineVisible ? (byte) 1 : (byte) 0);
        }

        protected Params(Parcel in) {
            this.startLayoutId = in.readInt();
            this.endLayoutId = in.readInt();
            this.centerLayoutId = in.readInt();
            this.searchLayoutId = in.readInt();
            this.backDrawableId = in.readInt();
            this.title = in.readString();
            this.startBinder = in.readString();
            this.endBinder = in.readString();
            this.centerBinder = in.readString();
            this.style = in.readInt();
            this.lineVisible = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
