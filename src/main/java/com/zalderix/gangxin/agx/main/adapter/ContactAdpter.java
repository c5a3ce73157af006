/*
 * Shows ResContact entries as rows with a selection box, buyer name, agreement number and total,
 * and passes taps to a listener given by the caller. createItem returns a ContactItem for every
 * entry; bindViews fills its view fields before handleData sets them for a position. Touches on
 * the box or the row go to OnItemListener.onTouch, and clicks on either go to onClick.
 */
package com.zalderix.gangxin.agx.main.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResContact;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class ContactAdpter extends CommonRcvAdapter {
    /**
     * Must be non-null: every row's touch and click handlers call it without a check.
     */
    private OnItemListener itemClickListener;

    public ContactAdpter(List data, OnItemListener itemClickListener) {
        super(data);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object getItemType(Object o) {
        return super.getItemType(o);
    }

    public interface OnItemListener {

        void onClick(View v, ResContact info);

        /**
         * Its result is returned from the view's touch listener, so true stops the view's own
         * touch handling, including the click that would reach onClick.
         */
        boolean onTouch(View v);
    }

    @Override
    public AdapterItem createItem(Object viewType) {
        return new ContactItem();
    }

    public class ContactItem implements AdapterItem<ResContact> {

        @BindView(R.id.cb_check)
        ImageView checkbox;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.tv_buyer_name)
        AppCompatTextView tvName;
        @BindView(R.id.tv_agree_no)
        AppCompatTextView tvNo;
        @BindView(R.id.tv_total)
        AppCompatTextView tvTotal;

        @Override
        public int getLayoutResId() {
            return R.layout.item_conteact;
        }

        @Override
        public void bindViews(View root) {
            ButterKnife.bind(this, root);
        }

        @Override
        public void handleData(ResContact resContact, int position) {
            // The image is set in both branches on every bind, so a reused row never keeps the
            // previous entry's selection state.
            if (resContact.isSelect()) {
                checkbox.setImageResource(R.drawable.gx_contact_checkbox_checked_blue);
            } else {
                checkbox.setImageResource(R.drawable.gx_contact_checkbox_unchecked);
            }
            tvName.setText(resContact.getBuyerName());
            tvNo.setText(resContact.getAgreementNo());
            // The total is joined after a yuan sign, so a total of 120 shows as ￥120.
            tvTotal.setText("￥" + resContact.getTotal());
            checkbox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return itemClickListener.onTouch(v);
                }
            });
            llRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return itemClickListener.onTouch(v);
                }
            });
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClick(checkbox, resContact);
                }
            });
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks pass the box, not the row, so the listener gets the same view
                    // whichever was tapped.
                    itemClickListener.onClick(checkbox, resContact);
                }
            });
        }

        @Override
        public void setViews() {

        }
    }
}
