/*
 * Screen that shows a vertical RecyclerView with one row per entry of a fixed string array.
 * initView binds the view fields through ButterKnife and gives the list a LinearLayoutManager. It
 * then wraps each string in a SelectModel and hands the list to SelectAdapter, which renders one
 * row per model. The tv_ok click reaches onViewClicked through SelectActivity_ViewBinding.
 */
package com.zalderix.gangxin.agx.group;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.SelectModel;
import com.zalderix.gangxin.agx.setting.SideBar;

import java.util.ArrayList;

public class SelectActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ll_group_manage)
    LinearLayout llGroupManage;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.sb_sort)
    SideBar sbSort;
    @BindView(R.id.ll_members)
    LinearLayout llMembers;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    private SelectAdapter selectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before rvList is used on the next line. Until bind fills the @BindView fields
        // through SelectActivity_ViewBinding, rvList is null and setLayoutManager would throw
        // NullPointerException. Binding also throws if any of the six ids is missing from the
        // layout or has another view type.
        ButterKnife.bind(this);
        // A RecyclerView with no layout manager lays out no rows, so this must be set before the
        // adapter can show anything.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // In-code source of row text: each unicode-escaped entry becomes one row. Rows appear in
        // array order, because the adapter reads mData by position.
        String[] LETTER_NAMES = new String[]{"\u6bb5\u5c14\u8299", "\u620c\u8273\u7ea2", "\u66fe\u5411\u73ca", "\u6000\u81f4\u6b23",
                "\u6bb3\u97f6\u534e", "\u7b26\u6e05\u5b81", "\u8fb9\u5b52\u51e1", "\u66fe\u68a6\u8339",
                "\u9634\u683c\u683c", "\u9ec4\u82cf\u8377", "\u5180\u67d4\u6d01", "\u53f2\u597d\u6d01",
                "\u90b5\u4e91\u5fc3", "\u8427\u59dd\u60e0", "\u6bcb\u4e66\u7476", "\u66f9\u68ee\u8389",
                "\u6c60\u5c24\u83b2", "\u5b81\u591c\u7389", "\u6c83\u5b64\u840d", "\u4f55\u96ea\u7fbd",
                "\u5c45\u5e2e\u743c", "\u4e60\u6620\u9633", "\u9646\u91c7\u73ca", "\u77f3\u8212\u6000",
                "\u6000\u68a6\u5bd2", "\u4ef0\u6e05\u598d", "\u53e4\u5ff5\u6ce2", "\u8499\u601d\u5349",
                "\u8499\u7167\u7ea2", "\u7d22\u94f6\u7476", "\u5ba6\u590f\u83e1", "\u9022\u66fc\u8513",
                "\u8d3a\u6708\u6842", "\u7267\u6d69\u6587", "\u95fb\u548c\u7389", "\u5e7f\u8587\u6b4c",
                "\u5bab\u747e\u7433", "\u515a\u7eff\u5170", "\u9773\u9759\u5a34", "\u82ae\u6625\u67cf",
                "\u987b\u51b0\u5f66", "\u5434\u7d2b\u840d", "\u80e1\u60a6\u6b23", "\u8c2d\u73fa\u4fd0",
                "\u5434\u5e7c\u84c9", "\u53f8\u51c9\u590f", "\u4ef0\u68a8\u843d", "\u52b3\u4e66\u6167",
                "\u90c1\u76fc\u70df", "\u97e9\u98de\u70df", "\u5bab\u4e00\u96ef", "\u66fe\u548c\u6684",
                "\u5d14\u542c\u5bd2", "\u878d\u8bd7\u854a", "\u90b1\u5c71\u96c1", "\u80fd\u7693\u6708",
                "\u53f2\u9756\u67cf", "\u90ed\u5a1f\u5a1f", "\u9022\u8d24\u7434", "\u7fbf\u82f1\u6167",
                "\u987b\u6620\u96ea", "\u5bc7\u4eca\u6b4c", "\u6c72\u6653\u4e1d", "\u9f99\u6167\u8273",
                "\u6f58\u91ce\u96ea", "\u6234\u59dd\u8273", "\u5df4\u521d\u5f64", "\u76f8\u65b0\u4e4b",
                "\u6c88\u6d77\u83e1", "\u848b\u7b11\u598d", "\u8d3a\u5ad4\u7136", "\u7a0b\u4fee\u7f8e",
                "\u6e38\u5353\u598d", "\u675c\u521d\u7fe0", "\u5e38\u6e05\u6dd1", "\u6797\u8bed\u8776",
                "\u4f0a\u8d24\u6dd1", "\u5173\u6c34\u7476", "\u5434\u95f5\u96e8", "\u5df4\u5ff5\u6587",
                "\u8339\u8bd7\u53cc", "\u5835\u8bd7\u7b60", "\u7956\u5982\u4eea", "\u987e\u5bd2\u9999",
                "\u6bcb\u96e8\u6674", "\u9093\u9ad8\u598d", "\u675f\u8d1e\u5a49", "\u9b4f\u7ea2\u4e3d",
                "\u82ae\u5ff5\u68a6", "\u8d8a\u6000\u601d", "\u53cc\u9633\u9633", "\u5f18\u6668\u8fb0",
                "\u5411\u6d77\u83b2", "\u5e84\u606c\u7136", "\u664f\u96c5\u5bb9", "\u803f\u68b5\u542c",
                "\u90a3\u53f8\u8fb0", "\u97f6\u6021\u5609", "\u8a79\u5fc3\u5b9c", "\u90ed\u5c71\u8299"};

        // Only the name is set on each model; it is the only SelectModel field that SelectAdapter
        // reads when binding a row.
        ArrayList<SelectModel> list = new ArrayList<>();
        for (String letterName : LETTER_NAMES) {
            SelectModel selectModel = new SelectModel();
            selectModel.setName(letterName);
            list.add(selectModel);
        }
        // The adapter keeps this same list object, so later changes to list show only after a
        // notify call on the adapter.
        selectAdapter = new SelectAdapter(list, mContext);
        rvList.setAdapter(selectAdapter);
    }

    /**
     * Wired to tv_ok by the binding class, which wraps the call in a debouncing listener, so a
     * quick double tap runs it once.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked() {

    }
}
