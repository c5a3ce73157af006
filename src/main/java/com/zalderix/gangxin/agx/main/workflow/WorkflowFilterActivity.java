/*
 * Lets the user choose filter conditions for a workflow list and returns them to the calling
 * screen as an activity result. The list kind arrives as the "AGAR_1" extra. It picks the title
 * and is sent to workflow/business/listMyBusinessCount. The categories from that request fill
 * pData, and the chosen category's templates fill cData. A dropdown popup shows both lists through
 * two adapters, and four date fields fill start1, start2, end1 and end2. The count request starts
 * in initDataBeforeView, and its callback refreshes the adapters only if showPop has already
 * created them.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.zalderix.gangxin.agx.entity.ResWorkFlowCount;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WorkflowFilterActivity extends BaseActivity {
    /**
     * 0：我发起的， 1：待办的 ， 2：我的已办 ， 3：抄送我的
     */
    private String type = "";
    private String id = "";
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.lf_filter)
    Button filterBtn;
    @BindView(R.id.lf_apply_start)
    TextView applyStart;
    @BindView(R.id.lf_apply_end)
    TextView applyEnd;
    @BindView(R.id.lf_complete_start)
    TextView completeStart;
    @BindView(R.id.lf_complete_end)
    TextView completeEnd;
    /**
     * start1/start2 hold the apply-date range and end1/end2 the completion-date range, each as the
     * string the date dialog returned, or "" when cleared. filterText, categoryId and
     * businessDefId change only when a template row is picked.
     */
    private String start1, start2, end1, end2, filterText, categoryId, businessDefId;
    private StyledTitleBarHelper mHeple;
    private PopupWindow popupWindow;
    private WorkflowSearchPAdapter wpAdapter;
    private WorkflowSearchCAdapter wcAdapter;
    /**
     * pId and cId remember the selected category and template ids, so a reloaded list can restore
     * the selection by id rather than by index.
     */
    private String pId, cId;
    private ArrayList<ResWorkFlowCount> pData = new ArrayList<>();
    private ArrayList<ResWorkFlowCount.TemplatesBean> cData = new ArrayList<>();
    /**
     * pPosition indexes pData, and cPosition indexes cData, with -1 meaning no template is
     * selected. prePPosition is the category whose template was last committed; it decides whether
     * the template highlight is kept when a category row is tapped.
     */
    private int pPosition = 0, cPosition = -1, prePPosition = 0;
    /**
     * The request chain is also tied to the activity's DESTROY event, so its stream ends when the
     * screen is destroyed.
     */
    private Disposable subscribe;
    /**
     * Toggled by the filter button and set back to false on dismiss; changeView uses it to pick
     * the filter button background.
     */
    private boolean expandFlag = false;

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // type is the list kind code; it chooses the title and is sent as the request's
                // type field.
                type = data.getString("AGAR_1");
                id = data.getString("AGAR_2");
            }
        }
        // Every filter string starts as "" so the apply result carries a value under each key even
        // when nothing was chosen.
        end1 = "";
        start1 = "";
        start2 = "";
        end2 = "";
        filterText = "";
        categoryId = "";
        businessDefId = "";
        // The results are only stored in pData and cData until the popup is opened.
        initCount();
    }

    private void initCount() {
        // The request body is a JSON object with a single type field.
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("type", type);
        // Work runs on the io scheduler and results arrive on the main thread. HttpFunc gets the
        // HttpResult envelope type, so the response comes out as a list of ResWorkFlowCount.
        subscribe = HttpMethods.getInstance().mApi.postBody("workflow/business/listMyBusinessCount", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ArrayList<ResWorkFlowCount>>(new TypeToken<HttpResult<ArrayList<ResWorkFlowCount>>>() {
                }.getType(), "workflow/business/listMyBusinessCount"))
                .subscribe(new Consumer<ArrayList<ResWorkFlowCount>>() {
                               @Override
                               public void accept(ArrayList<ResWorkFlowCount> resWorkFlowCounts) throws Exception {
                                   // pData is cleared and refilled in place because the popup
                                   // adapter holds this same list object.
                                   pData.clear();
                                   pData.addAll(resWorkFlowCounts);
                                   if (pData == null) {
                                       pPosition = 0;
                                       pId = null;
                                   } else {
                                       // The previous category is kept if its id is still present.
                                       // For example, if pId matches the third entry, pPosition
                                       // becomes 2. Otherwise the selection falls back to the
                                       // first entry, or pId becomes null for an empty list.
                                       boolean isContain = false;
                                       for (ResWorkFlowCount item : pData) {
                                           if (TextUtils.equals(item.getCategoryId(), pId)) {
                                               pPosition = pData.indexOf(item);
                                               isContain = true;
                                               break;
                                           }
                                       }
                                       if (!isContain) {
                                           pPosition = 0;
                                           if (pData.size() >= 1) {
                                               pId = pData.get(pPosition).getCategoryId();
                                           } else {
                                               pId = null;
                                           }
                                       }
                                   }
                                   // With no categories, the template list and selection are
                                   // emptied. Otherwise cData is refilled from the selected
                                   // category's templates, and the template selection is restored
                                   // by cId in the same way, falling back to -1 and null.
                                   if (resWorkFlowCounts == null || resWorkFlowCounts.size() < 1) {
                                       cData.clear();
                                       cPosition = -1;
                                       cId = null;
                                   } else {
                                       cData.clear();
                                       if (pPosition >= 0) {
                                           cData.addAll(resWorkFlowCounts.get(pPosition).getTemplates());
                                       } else {
                                           cData.addAll(resWorkFlowCounts.get(0).getTemplates());
                                       }
                                       boolean isContain = false;
                                       for (ResWorkFlowCount.TemplatesBean item : cData) {
                                           if (TextUtils.equals(item.getBusinessDefId(), cId)) {
                                               cPosition = cData.indexOf(item);
                                               isContain = true;
                                               break;
                                           }
                                       }
                                       if (!isContain) {
                                           cPosition = -1;
                                           cId = null;
                                       }
                                   }
                                   // The restored category counts as the committed one, so its
                                   // template highlight survives a later tap on the same category.
                                   prePPosition = pPosition;
                                   // The adapters exist only after showPop has run, so on first
                                   // load there is nothing to refresh.
                                   if (wpAdapter != null && wcAdapter != null) {
                                       wpAdapter.setpPosition(pPosition);
                                       wpAdapter.notifyDataSetChanged();
                                       wcAdapter.setcPosition(cPosition);
                                       wcAdapter.notifyDataSetChanged();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed request leaves pData and cData as they were and only
                                   // shows an error toast.
                                   ToastUtil.error(WorkflowFilterActivity.this, throwable);
                               }
                           }
                );
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        String title = "";
        // Any type outside "0" to "3" leaves the title empty.
        switch (type) {
            case "0":
                title = "我发起的";
                break;
            case "1":
                title = "我的待办";
                break;
            case "2":
                title = "我的已办";
                break;
            case "3":
                title = "抄送我的";
                break;
        }
        mHeple = new StyledTitleBarHelper(this, mTitleBar);
        mHeple.setTitle(title);
        mHeple.setupForBack();
    }

    /**
     * Each call builds a new content view, new adapters and a new PopupWindow over the shared
     * pData and cData lists, so the popup opens with the current selection indexes.
     */
    private void showPop() {
        if (pData == null) {
            return;
        }
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_workflow_search, null, false);

        LinearLayout transparent = contentView.findViewById(R.id.ll_transparent);
        RecyclerView rvP = contentView.findViewById(R.id.rl_p);
        wpAdapter = new WorkflowSearchPAdapter(this, pPosition, pData);
        wcAdapter = new WorkflowSearchCAdapter(this, cPosition, cData);
        wpAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a category switches cData to its templates and clears cId, but
                // categoryId and businessDefId stay unchanged. The template highlight is kept only
                // when this is the category whose template was last committed. Returning to that
                // category shows its earlier pick, and any other category shows none.
                pPosition = position;
                pId = pData.get(pPosition).getCategoryId();
                cId = null;
                cData.clear();
                cData.addAll(pData.get(position).getTemplates());
                wpAdapter.setpPosition(pPosition);
                wpAdapter.notifyDataSetChanged();
                if (prePPosition == pPosition) {
                    wcAdapter.setcPosition(cPosition);
                    wcAdapter.notifyDataSetChanged();
                } else {
                    wcAdapter.setcPosition(-1);
                    wcAdapter.notifyDataSetChanged();
                }
            }
        });
        rvP.setLayoutManager(new LinearLayoutManager(this));
        rvP.setAdapter(wpAdapter);

        RecyclerView rvC = contentView.findViewById(R.id.rl_c);
        rvC.setLayoutManager(new LinearLayoutManager(this));
        rvC.setAdapter(wcAdapter);
        wcAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a template commits both ids into categoryId and businessDefId, closes
                // the popup and shows the template name on the filter button. filterText copies
                // that label for the result.
                cPosition = position;
                cId = cData.get(position).getBusinessDefId();
                wcAdapter.setcPosition(cPosition);
                prePPosition = pPosition;
                categoryId = pData.get(pPosition).getCategoryId();
                businessDefId = cData.get(position).getBusinessDefId();
                wcAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                filterBtn.setText(cData.get(position).getName());
                filterText = filterBtn.getText().toString();
            }
        });
        // -1 and -2 are the layout constants for match-parent width and wrap-content height.
        popupWindow = new PopupWindow(contentView, -1, -2);
        //半透明点击部位消失
        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Being focusable and outside-touchable lets touches outside the popup close it, as the
        // transparent area does.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(filterBtn);
        // Every way of closing, including a template pick, ends here and restores the collapsed
        // button background.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                expandFlag = false;
                changeView(expandFlag);
            }
        });
    }

    /**
     * Rid is the id of the tapped date field. The picked date is shown in black on that field and
     * stored in the matching filter variable.
     */
    private void showPickTimePop(int Rid) {
        DateDialogUtil.showTimeDialog(this, "", DateDialogUtil.newDateInfoBuilder().setFormat("date").build(), false, new DateDialogUtil.OnClickCallBack() {
            @Override
            public void onSelectDate(String date) {
                switch (Rid) {
                    case R.id.lf_apply_start://申请日期
                        applyStart.setText(date);
                        applyStart.setTextColor(Color.BLACK);
                        start1 = date;
                        break;
                    case R.id.lf_apply_end:
                        applyEnd.setText(date);
                        applyEnd.setTextColor(Color.BLACK);
                        start2 = date;
                        break;
                    case R.id.lf_complete_start://完成日期
                        completeStart.setText(date);
                        completeStart.setTextColor(Color.BLACK);
                        end1 = date;
                        break;
                    case R.id.lf_complete_end:
                        completeEnd.setText(date);
                        completeEnd.setTextColor(Color.BLACK);
                        end2 = date;
                        break;
                }
            }
        });
    }

    private void changeView(boolean expandFlag) {
        if (expandFlag) {
            filterBtn.setBackgroundResource(R.drawable.kind_bg_blue);
        } else {
            filterBtn.setBackgroundResource(R.drawable.kind_bg);
        }
    }

    /**
     * One handler serves all clicks. Each date field opens the picker, and each close icon
     * restores the gray placeholder and empties its value. The three buttons open the popup, reset
     * or apply.
     */
    @OnClick({R.id.lf_apply_end, R.id.lf_apply_end_close, R.id.lf_apply_start, R.id.lf_apply_start_close, R.id.lf_complete_end,
            R.id.lf_complete_end_close, R.id.lf_complete_start, R.id.lf_complete_start_close,
            R.id.lf_remake, R.id.lf_filter, R.id.lf_filterBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lf_apply_start:
                showPickTimePop(view.getId());
                break;
            case R.id.lf_apply_start_close:
                applyStart.setText("起始日期");
                applyStart.setTextColor(Color.GRAY);
                start1 = "";
                break;
            case R.id.lf_apply_end:
                showPickTimePop(view.getId());
                break;
            case R.id.lf_apply_end_close:
                applyEnd.setText("截止日期");
                applyEnd.setTextColor(Color.GRAY);
                start2 = "";
                break;
            case R.id.lf_complete_start:
                showPickTimePop(view.getId());
                break;
            case R.id.lf_complete_start_close:
                completeStart.setText("起始日期");
                completeStart.setTextColor(Color.GRAY);
                end1 = "";
                break;
            case R.id.lf_complete_end:
                showPickTimePop(view.getId());
                break;
            case R.id.lf_complete_end_close:
                completeEnd.setText("截止日期");
                completeEnd.setTextColor(Color.GRAY);
                end2 = "";
                break;
            case R.id.lf_remake:
                // Result code 2 carries no extras, unlike the apply path.
                setResult(2, new Intent());
                finish();
                break;
            case R.id.lf_filter:
                // The flag flips before showPop, but showPop always opens a new popup, and its
                // dismiss listener sets the flag back to false.
                expandFlag = !expandFlag;
                showPop();
                changeView(expandFlag);
                break;
            case R.id.lf_filterBtn:
                Intent intent = new Intent();
                intent.putExtra("start1", start1);
                intent.putExtra("start2", start2);
                intent.putExtra("end1", end1);
                intent.putExtra("end2", end2);
                intent.putExtra("filterText", filterText);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("businessDefId", businessDefId);
                // Result code 1 carries all seven filter strings under their field names; an empty
                // string means that filter was not set.
                setResult(1, intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workflow_filter;
    }
}
