/*
 * Renders a section header in the search list: a title, a divider above it, and an optional "more"
 * link that opens the full search for that section. LabelEntity carries the title, whether the
 * link shows, the search type and the query text. A click passes the last two of these to
 * ActivityUtil.toSearchPart.
 */
package com.zalderix.gangxin.agx.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;

import kale.adapter.item.AdapterItem;

public class LabelHolder extends BaseSearchItem implements AdapterItem<LabelHolder.LabelEntity> {
    @BindView(R.id.line_top)
    View lineTop;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.tv_more)
    TextView tvMore;
    private Context context;

    @Override
    public int getLayoutResId() {
        return R.layout.item_label;
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
        context = view.getContext();
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final LabelEntity data, int position) {
        text.setText(data.getLabel());

        // The first row of the list has no divider above it and every later header shows one, so a
        // header at position 3 gets a visible line.
        if (position == 0) {
            lineTop.setVisibility(View.GONE);
        } else {
            lineTop.setVisibility(View.VISIBLE);
        }

        // Both branches set the visibility, so a recycled header never keeps the link state of the
        // item it showed before.
        if (data.isShowMore()) {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toSearchPart(context, data.type, data.searchText);
                }
            });
        } else {
            tvMore.setVisibility(View.GONE);
        }
    }


    /**
     * Plain data for one header row. The no-argument constructor leaves label, type and searchText
     * null until they are set.
     */
    public static class LabelEntity {

        private String label;
        /**
         * Defaults to false, so an entity made with the no-argument constructor shows no link
         * until setShowMore(true) is called.
         */
        private boolean showMore = false;
        private SearchPartActivity.SearchType type;
        private String searchText;


        public LabelEntity(SearchPartActivity.SearchType type, String label, boolean showMore, String searchText) {
            this.type = type;
            this.label = label;
            this.showMore = showMore;
            this.searchText = searchText;
        }

        public LabelEntity() {
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean isShowMore() {
            return showMore;
        }

        public void setShowMore(boolean showMore) {
            this.showMore = showMore;
        }

        public SearchPartActivity.SearchType getType() {
            return type;
        }

        public void setType(SearchPartActivity.SearchType type) {
            this.type = type;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }
    }
}
