/*
 * Lets the user choose a contract number for a seller and buyer pair and returns it as the AGAR_1
 * extra of an OK result. The number comes either from one row picked in a server list or from
 * typed text. initView reads seller and buyer, wraps the list adapter with a header and starts
 * requestData, whose response replaces contactList in place. Typing and picking exclude each
 * other: a non-empty typed number blocks row selection, and a selected row disables the text
 * field.
 */
package com.zalderix.gangxin.agx.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResContact;
import com.zalderix.gangxin.agx.main.adapter.ContactAdpter;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.core.util.Toaster;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.RcvAdapterWrapper;

/**
 * 选择合同
 */
public class SelectContactActivity extends BaseActivity implements ContactAdpter.OnItemListener {

  @BindView(com.netease.nim.avchatkit.R.id.stb)
  StyledTitleBar mTitleBar;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.et_no)
  AppCompatEditText etNo;
  @BindView(R.id.tv_confirm_no)
  AppCompatTextView tvConfirm;

  /**
   * Filled from the launching intent's extras in initView and sent as the seller and buyer entries
   * of the request body.
   */
  private String seller;
  private String buyer;
  private String contactNo;
  private StyledTitleBarHelper mStyleTitleBarHelper;
  private ContactAdpter adpter;
  private RcvAdapterWrapper wrapper;

  /**
   * The same list object is passed to ContactAdpter and later refilled in place, so it is never
   * reassigned.
   */
  private List<ResContact> contactList = new ArrayList<ResContact>();
  /**
   * The row currently chosen, or null when no row is selected; on confirm it takes priority over
   * the typed number.
   */
  private ResContact selectNo;

  /**
   * Uses the same keys initView reads, AGAR_1 for seller and AGAR_2 for buyer, so the bundle must
   * end up in the starting intent's extras.
   */
  public static Bundle createBundle(final String seller, final String buyer) {
    Bundle bundle = new Bundle();
    bundle.putString("AGAR_1", seller);
    bundle.putString("AGAR_2", buyer);
    return bundle;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.act_select_contact;
  }

  @Override
  protected void initView() {
    ButterKnife.bind(SelectContactActivity.this);
    mStyleTitleBarHelper = new StyledTitleBarHelper(this, mTitleBar);
    mStyleTitleBarHelper.setupForBack();
    seller = getIntent().getStringExtra("AGAR_1");
    buyer = getIntent().getStringExtra("AGAR_2");

    adpter = new ContactAdpter(contactList, this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    View header = LayoutInflater.from(this).inflate(R.layout.item_contact_header, null);
    wrapper = new RcvAdapterWrapper(adpter, recyclerView.getLayoutManager());
    wrapper.setHeaderView(header);
    // The RecyclerView's adapter is the wrapper, so the change notices below go to the wrapper
    // rather than to adpter.
    recyclerView.setAdapter(wrapper);

    etNo.addTextChangedListener(new TextWatcherAdapter() {
      @Override
      public void afterTextChanged(final Editable s) {
        contactNo = s != null ? s.toString() : "";
        // Confirm is on only while the field is non-empty; clearing the text turns it off again.
        tvConfirm.setEnabled(false);
        if (!TextUtils.isEmpty(contactNo)) {
          tvConfirm.setEnabled(true);
        }
      }
    });
    showLoading();
    requestData();
  }

  @OnClick(R.id.tv_confirm_no)
  public void onClick(final View view) {
    String no;
    // With a row selected, its agreement number wins; otherwise the typed text is returned.
    if (selectNo == null) {
      no = contactNo;
    } else {
      no = selectNo.getAgreementNo();
    }
    Intent extra = new Intent();
    extra.putExtra("AGAR_1", no);
    setResult(RESULT_OK, extra);
    finish();
  }

  @Override
  public void onClick(final View v, final ResContact item) {
    // The tapped row's flag is flipped and selectNo is reset before enableCheckbox decides whether
    // selection is allowed.
    item.setSelect(!item.isSelect());
    selectNo = null;
    if (enableCheckbox()) {
      if (item.isSelect()) {
        selectNo = item;
        tvConfirm.setEnabled(true);
        etNo.setEnabled(false);
        // 设置单选
        for (ResContact tmp : contactList) {
          tmp.setSelect(false);
          if (item == tmp) {
            tmp.setSelect(true);
          }
        }
      } else {
        etNo.setEnabled(true);
        tvConfirm.setEnabled(false);
        if (contactList.contains(item)) {
          int index = contactList.indexOf(item);
          ResContact tmp = contactList.get(index);
          tmp.setSelect(false);
        }
      }
      // Redraws every row because the loop may have changed flags on rows other than the tapped
      // one.
      wrapper.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onTouch(final View v) {
    // Returns true while a typed number is present; each call also shows the toast from
    // enableCheckbox.
    return !enableCheckbox();
  }

  /**
   * Returns false, with a toast, whenever the number field holds text, so typing takes precedence
   * over picking rows.
   */
  private boolean enableCheckbox() {
    if (!TextUtils.isEmpty(contactNo)) {
      Toaster.show(this, "合同号填写后，不能再进行选择");
      return false;
    }
    return true;
  }

  private void requestData() {
    MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
    map.put("seller", seller);
    map.put("buyer", buyer);
    HttpMethods.getInstance().mApi.postBody("workflow/business/getContractNoList",
            HttpMethods.mGson.toJson(map))
            .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new HttpFunc<List<ResContact>>(new TypeToken<HttpResult<List<ResContact>>>() {
            }.getType(), "workflow/business/getContractNoList"))
            .subscribe(new Consumer<List<ResContact>>() {
              @Override
              public void accept(List<ResContact> list) throws Exception {
                // A null list leaves the current rows untouched; otherwise the contents are
                // replaced in place so the adapter keeps the same list object.
                if (list != null) {
                  contactList.clear();
                  contactList.addAll(list);
                  wrapper.notifyDataSetChanged();
                }
                // Both outcomes call hideLoading, matching the showLoading made before the
                // request.
                hideLoading();
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                hideLoading();
                ToastUtil.error(mContext, throwable);
              }
            });
  }
}
