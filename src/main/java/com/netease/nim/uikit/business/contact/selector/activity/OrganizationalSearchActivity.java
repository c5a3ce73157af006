package com.netease.nim.uikit.business.contact.selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.ui.BaseActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.selector.adapter.SimpleTreeRecyclerAdapter;
import com.netease.nim.uikit.business.contact.selector.tree.Node;
import com.netease.nim.uikit.business.contact.selector.tree.OnTreeNodeClickListener;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;

import java.util.ArrayList;
import java.util.List;

public class OrganizationalSearchActivity extends BaseActivity {

    private GXActionBar gxaTitle;
    private RecyclerView rvList;
    private HorizontalScrollView contactSelectArea;
    private TextView tvLabel;
    private EditText etSearch;
    private ImageView ivSearch;
    private TextView tvCancel;
    private Button btnSelect;
    private GridView contactSelectAreaGrid;
    private RelativeLayout rlCtrl;
    /**
     * Filled by initDatas before setDatas hands it to the adapter.
     */
    private List<Node> mDatas = new ArrayList<>();
    private SimpleTreeRecyclerAdapter adapter;

    /**
     * Breadcrumb labels from the caller; stays null when the intent has no extras.
     */
    private ArrayList<String> labels;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organizational_search;
    }


    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent!= null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Same "Labels" key that the click handler writes when it opens the next level.
                labels = extras.getStringArrayList("Labels");
                if (labels == null) {
                    labels = new ArrayList<>();
                }
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();
        findViews();
        initDatas();
        initActionBar();
        setDatas();
    }


    private void findViews() {
        gxaTitle = (GXActionBar) findViewById(R.id.gxa_title);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        contactSelectArea = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        contactSelectAreaGrid = (GridView) findViewById(R.id.contact_select_area_grid);
        rlCtrl = (RelativeLayout) findViewById(R.id.rlCtrl);
    }

    private void initActionBar() {
        gxaTitle.tvTitle.setText("组织架构");
    }

    private void setDatas() {

        // The breadcrumb is shown only with two or more labels; zero or one hides it.
        if (labels == null || labels.isEmpty() || labels.size() == 1) {
            contactSelectArea.setVisibility(View.GONE);
        } else {
            contactSelectArea.setVisibility(View.VISIBLE);
            // Joins the labels with " > "; ["A", "BC"] gives "A > BC".
            StringBuilder ss = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i == labels.size() -1 ) {
                    ss.append(labels.get(i));
                } else {
                    ss.append(labels.get(i));
                    ss.append(" > ");
                }
            }
            SpannableStringBuilder sb = new SpannableStringBuilder(ss);
            ForegroundColorSpan fcsBlack = new ForegroundColorSpan(getResources().getColor(R.color.color_969696));
            ForegroundColorSpan fcsBlue = new ForegroundColorSpan(getResources().getColor(R.color.color_3491ff));
            int len = ss.length();
            // Start of the blue span: the last label's length plus 3 for the separator. For "A >
            // BC", 6 - (2 + 3) = 1, so [0,1) "A" is grey and [1,6) " > BC" is blue.
            int substring = len - (labels.get(labels.size() - 1).length() + 3);
            sb.setSpan(fcsBlack, 0, substring, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(fcsBlue, substring,ss.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

            tvLabel.setText(sb);
            // Runs once after layout, when the text width is known, and scrolls the breadcrumb to
            // its right end so the last label is visible; the listener removes itself first.
            tvLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contactSelectArea.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleTreeRecyclerAdapter(rvList, OrganizationalSearchActivity.this, mDatas, 1, false);
        adapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Every node's bean is cast to OrganizationalModel, as initDatas creates them.
                OrganizationalModel bean = (OrganizationalModel) node.bean;
                // Only models with status "2" open a deeper level; taps on other nodes are ignored
                // here.
                if (TextUtils.equals(bean.getStatus(), "2")) {
                    Intent intent = new Intent(OrganizationalSearchActivity.this, OrganizationalSearchActivity.class);
                    Bundle bundle = new Bundle();
                    // Copies the labels, so this activity's breadcrumb list stays unchanged when
                    // the name is appended.
                    ArrayList<String> labelSearch = labels != null ? new ArrayList<String>(labels) : new ArrayList<String>();
                    labelSearch.add(bean.getName());
                    bundle.putStringArrayList("Labels", labelSearch);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        rvList.setAdapter(adapter);

    }

    /**
     * Builds the fixed sample nodes. organizationalModel0, organizationalModel4 and
     * organizationalModel5 have status "2", so they are the ones that drill down on tap.
     */
    private void initDatas() {

        OrganizationalModel organizationalModel0 = new OrganizationalModel("2", "示例科技集团");
        Node node_0 = new Node("1", "0", organizationalModel0);
        mDatas.add(node_0);

        OrganizationalModel organizationalModel1 = new OrganizationalModel("1", "AERCHO", "副总裁", true, false);
        Node node_1 = new Node("2", "1", organizationalModel1);
        mDatas.add(node_1);

        OrganizationalModel organizationalModel2 = new OrganizationalModel("1", "Aarpenter", "副总裁", false, true);
        Node node_2 = new Node("3", "1", organizationalModel2);
        mDatas.add(node_2);

        OrganizationalModel organizationalModel3 = new OrganizationalModel("1", "B.王小明", "产品总监");
        Node node_3 = new Node("4", "1", organizationalModel3);
        mDatas.add(node_3);

        OrganizationalModel organizationalModel4 = new OrganizationalModel("2", "演示贸易公司");
        Node node_4 = new Node("5", "1", organizationalModel4);
        mDatas.add(node_4);

        OrganizationalModel organizationalModel5 = new OrganizationalModel("2", "演示制造公司");
        Node node_5 = new Node("9", "1", organizationalModel5);
        mDatas.add(node_5);

    }
}
