package com.zalderix.gangxin.agx.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.DateUtil;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResTodoDetail;
import com.zalderix.gangxin.agx.entity.ResTodoDetailInfo;
import com.zalderix.gangxin.agx.entity.SpecialFlow;
import com.zalderix.gangxin.agx.entity.UiSchemaHolderBean;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.main.workflow.IActivityDelegate;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.ImageUtil;
import com.zalderix.gangxin.agx.view.WrapLayoutManager;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.gangxin.api.data.ApprovalSignData;
import com.zalderix.gangxin.file.FileIcons;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.EventBus;

public class TodoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The whole detail response. It is read for header values, the form schema and data, and
     * noticeErpStatus, which decides whether the footer row exists.
     */
    private ResTodoDetail datas;
    Activity context;

    LayoutInflater mLayoutInflater;
    /**
     * The approval steps from datas.getDiagram(). Step i is shown at adapter position i + 1,
     * because position 0 is the header.
     */
    private List<ResTodoDetailInfo> resTodoDetailInfos;
    /**
     * Account ids of the initiator, approvers and copy recipients, with no duplicates. Entries are
     * added during binding, so the list only covers rows already bound.
     */
    private ArrayList<String> disableMemberId;

    /**
     * A mode flag passed in by the caller. Only the value 1 turns on the signature area, the
     * editable special-flow rows and the sign button on ManualSignFile entries.
     */
    private int type;

    private String mSharePdfId;
    /**
     * Guards the header. Once set, rebinding position 0 returns early, so form rows are not
     * appended to llContainer a second time. The three sign-temp methods clear it so that the next
     * header bind rebuilds everything.
     */
    private boolean initFlag = false;
    /**
     * Starts true and becomes false when a string value with uid depart, businessGroup or
     * moneyType is met. Rows are handled in ui:order, so only such values that come before the
     * contractNo row affect how that row is shown. Nothing sets it back to true.
     */
    private boolean showContactNoEdit = true;

    /**
     * Values recorded through setSignTempFinish. addFiles compares them with each file's url to
     * treat that file as signed.
     */
    private final Set<String> mPdfSigned = new HashSet<>(0);
    /**
     * Urls of ManualSignFile entries with status 0 that are not in mPdfSigned. It is rebuilt on
     * every initHeader call and posted at the end of that call.
     */
    private final List<String> mUnsignedUrls = new ArrayList<>();

    /**
     * Holds the row keys and chosen or found values for the subscriptionApproval flows.
     * getSpecialFlow exposes it to callers.
     */
    private SpecialFlow specialFlow;

    /**
     * datas and its diagram list must be non-null, because item counting and binding call size()
     * on them with no checks.
     */
    public TodoDetailAdapter(Activity context, ResTodoDetail datas, String pdfId, int type) {
        this.context = context;
        this.datas = datas;
        this.mSharePdfId = pdfId;
        resTodoDetailInfos = datas.getDiagram();
        mLayoutInflater = LayoutInflater.from(context);
        disableMemberId = new ArrayList<>();
        this.type = type;
        // Each adapter gets its own SpecialFlow, filled as the header is built.
        specialFlow = new SpecialFlow();
    }

    public Activity getActivity() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            viewHolder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.item_todo_detail_header, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ITEM_MULTI.ordinal()) {
            viewHolder = new ItemViewMultiHolder(mLayoutInflater.inflate(R.layout.item_todo_detail_multi, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ITEM_SINGLE.ordinal()) {
            viewHolder = new ItemViewSingleHolder(mLayoutInflater.inflate(R.layout.item_todo_detail_single, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal()) {
            viewHolder = new ItemViewFooterHolder(mLayoutInflater.inflate(R.layout.item_todo_detail_complete, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResTodoDetailInfo info;
        // The footer is checked first because position size + 1 has no diagram entry, and
        // get(position - 1) would be out of range there.
        if (position == resTodoDetailInfos.size() + 1) {
            erpSuccess((ItemViewFooterHolder) holder);
        } else {
            // Position 0 has no diagram entry, so a blank info keeps the variable assigned. The
            // header branch never reads it.
            if (position > 0) {
                info = resTodoDetailInfos.get(position - 1);
            } else {
                info = new ResTodoDetailInfo();
            }
            //单节点
            if (holder instanceof ItemViewSingleHolder) {
                ItemViewSingleHolder itemViewHolder = (ItemViewSingleHolder) holder;

                // Holders are recycled, so node views left from an earlier bind are removed before
                // the chain is rebuilt.
                itemViewHolder.llSingleContainer.removeAllViews();
                // Only the first node is passed in, and its getChild chain is followed by
                // recursion. isFirst true lets the top dot appear for position 1, and addSign
                // starts false.
                getSingleChild(itemViewHolder, info.getNodes().get(0), position, false, true);
            }
            //多节点
            else if (holder instanceof ItemViewMultiHolder) {
                ItemViewMultiHolder itemViewHolder = (ItemViewMultiHolder) holder;

                // The connecting dot above a step shows only on the first step row.
                if (position == 1) {
                    itemViewHolder.vDotTop.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.vDotTop.setVisibility(View.INVISIBLE);
                }

                // The bottom dot shows only on the last step, and only when no footer row follows
                // it, that is when noticeErpStatus is empty.
                if (position == resTodoDetailInfos.size() && TextUtils.isEmpty(datas.getNoticeErpStatus())) {
                    itemViewHolder.vDotBottom.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.vDotBottom.setVisibility(View.INVISIBLE);
                }

                // Every node of a multi step is listed below, each followed by its own chain.
                List<ResTodoDetailInfo.ChildBean> childBeans = info.getNodes();
                //抄送
                ResTodoDetailInfo.ChildBean bean = info.getNodes().get(0);
                // Copy recipients are taken only from the first node of the step. Their names are
                // joined with 、 after the label, so viewers A and B give the label then A、B, and
                // each one is also recorded in disableMemberId.
                if (bean.getViewers() != null && bean.getViewers().size() > 0) {
                    StringBuilder builder = new StringBuilder("抄送人：");
                    for (int i = 0; i < bean.getViewers().size(); i++) {
                        if (i == 0) {
                            builder.append(bean.getViewers().get(i).getName());
                        } else {
                            builder.append("、");
                            builder.append(bean.getViewers().get(i).getName());
                        }
                        addDisableMemberId(String.valueOf(bean.getViewers().get(i).getId()));
                    }
                    itemViewHolder.tvCopyto.setVisibility(View.VISIBLE);
                    itemViewHolder.tvCopyto.setText(builder.toString());
                } else {
                    itemViewHolder.tvCopyto.setVisibility(View.GONE);
                }

                // 或签/会签
                if (info.getFlag() == 0) {
                    //或签
                    itemViewHolder.tvScheme.setText("或");
                } else if (info.getFlag() == 1) {
                    //会签
                    itemViewHolder.tvScheme.setText("会");
                }

                // Flag 0 writes 或 and flag 1 writes 会 into tvScheme before the nodes are rebuilt.
                // Old node views are removed first, because this holder may have been recycled.
                itemViewHolder.llMulti.removeAllViews();
                for (ResTodoDetailInfo.ChildBean childBean : childBeans) {
                    getMultiChild(itemViewHolder, childBean);
                }
            }
            //header
            else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headViewHolder = (HeaderViewHolder) holder;

                // The header is built once. initFlag stays true until a sign-temp method clears
                // it, so scrolling the header back into view does not add the rows again.
                if (initFlag) return;
                initFlag = true;
                headViewHolder.llContainer.removeAllViews();
                // The title, avatar, name and submit time come straight from datas. The time is
                // formatted with year, month, day, hour and minute.
                headViewHolder.tvTitle.setText(datas.getName());
                headViewHolder.imgHead.loadAvatar(datas.getAvatar());
                headViewHolder.tvNickname.setText(datas.getUserName());
                String date = DateUtil.getTime("yyyy年M月d日 HH:mm", datas.getTime());
                headViewHolder.tvDate.setText(date);
                headViewHolder.tvText1.setText(TextUtils.isEmpty(datas.getUserDept()) ? "" : datas.getUserDept());
                // tvText2 joins department and post with no separator, and a missing part becomes
                // an empty string.
                headViewHolder.tvText2.setText((TextUtils.isEmpty(datas.getUserDept()) ? "" : datas.getUserDept()) + (TextUtils.isEmpty(datas.getUserPost()) ? "" : datas.getUserPost()));

                //发起人
                addDisableMemberId(datas.getUserId());
                // Any exception from building the form or the sign area is printed and swallowed.
                // initFlag is already true by then, so a partly built header stays as it is until
                // the flag is cleared.
                try {
                    //待办内容
                    initHeader(headViewHolder);
                    //电子签名
                    boolean addSign = datas.getIsAddSign() == 1 && type == 1;
                    // The sign area is considered only when the detail's isAddSign is 1 and the
                    // mode is 1. addSign then asks isAddSign whether a step is in review.
                    if (addSign) {
                        addSign(headViewHolder);
                    } else {
                        headViewHolder.llSign.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addSign(HeaderViewHolder holder) {
        // The context must implement IActivityDelegate here. When isAddSign returns true, the
        // delegate fills llSign, and otherwise the area is hidden.
        IActivityDelegate delegate = (IActivityDelegate) context;
        boolean isAddSign = isAddSign();
        if (isAddSign) {
            holder.llSign.setVisibility(View.VISIBLE);
            delegate.addSign(holder.llSign);
        } else {
            holder.llSign.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a value as signed and clears initFlag, so the next header bind runs initHeader again
     * with the new set. This method itself does not request a rebind.
     */
    public void setSignTempFinish(String pdfId) {
        initFlag = false;
        mPdfSigned.add(pdfId);
    }

    /**
     * Forgets every local signing result and forces the header to rebuild on its next bind.
     */
    public void resetSignTemp() {
        initFlag = false;
        mPdfSigned.clear();
    }

    /**
     * Removes one local signing result and forces the header to rebuild on its next bind.
     */
    public void removeSignTempFinish(String pdfId) {
        initFlag = false;
        mPdfSigned.remove(pdfId);
    }

    /**
     * 是否显示签名
     *
     * @return
     */
    private boolean isAddSign() {
        // Scans the steps in order and stops at the first decisive one. Only steps with exactly
        // one node are examined, and steps with several nodes are skipped. A null step ends the
        // scan with false.
        for (int i = 0; i < resTodoDetailInfos.size(); i++) {
            ResTodoDetailInfo info = resTodoDetailInfos.get(i);
            if (info == null) {
                return false;
            }
            List<ResTodoDetailInfo.ChildBean> nodes = info.getNodes();
            if (nodes != null && nodes.size() != 0 && nodes.size() <= 1) {
                // A first node in review returns true at once. Otherwise its chain is walked.
                ResTodoDetailInfo.ChildBean bean = nodes.get(0);
                boolean addMe = false;
                if (bean.getStatus() == 1) {
                    return true;
                }
                // Status 12 marks that an add-sign node has been passed. A later node in status 1
                // then posts update_transfer_bottom and returns false, while status 1 before any
                // 12 returns true. Example: a chain 0, 12, 1 gives false and posts the event, and
                // a chain 0, 1 gives true.
                while (bean != null) {
                    if (bean.getStatus() == 12) {
                        addMe = true;
                    }
                    if (bean.getStatus() == 1 && addMe) {
                        //加签之后的节点审批中，通知更新底部状态
                        EventBus.getDefault().post(new EventRefresh("update_transfer_bottom", hashCode(), false));
                        return false;
                    }
                    if (bean.getStatus() == 1) {
                        return true;
                    }
                    bean = bean.getChild();
                }
            }
        }
        return false;
    }

    /**
     * 去掉重复的值
     *
     * @param userId
     */
    private void addDisableMemberId(String userId) {
        // Maps a user id to its account id through the local Realm user table. Unknown users are
        // skipped, and an account id that is already present is not added twice.
        RealmUser realmUser = DBUtils.queryFirstUsersByKey("userId", String.valueOf(userId));
        if (realmUser != null && !disableMemberId.contains(realmUser.getAccid())) {
            disableMemberId.add(realmUser.getAccid());
        }
    }


    /**
     * Returns the live list, not a copy, and its content grows as more rows are bound.
     */
    public ArrayList<String> getDisableMemberId() {
        return disableMemberId;
    }

    /**
     * Adds one header row per key in the UI schema's ui:order. The view is chosen by the form
     * value's runtime type as Gson decoded it (String, Double, ArrayList or a map) and by the
     * component name in the schema. Keys with no value become either select rows for the special
     * flows or a text row showing 无. At the end it posts update_sign_state with this adapter's
     * hashCode and the unsigned urls.
     */
    public void initHeader(HeaderViewHolder holder) {
        // Cleared first, because addFiles appends to it while the rows are built.
        mUnsignedUrls.clear();
        Map<String, Object> formData = datas.getFormData();
        ResTodoDetail.FormTemplateBean formTemplate = datas.getFormTemplate();
        Map<String, JsonElement> uiData = formTemplate.getUiSchema();
        JsonElement order = uiData.get("ui:order");
        // ui:order lists the form keys in display order, and rows appear in exactly that order.
        List<String> rowList = new Gson().fromJson(order, ArrayList.class);
        for (String row : rowList) {
            Object rowData = formData.get(row);
            JsonElement uiSchemaElement = uiData.get(row);
            // Each key's own UI schema entry supplies the row title through get_$UiTitle288.
            UiSchemaHolderBean uiSchemaHolderBean = new Gson().fromJson(uiSchemaElement, UiSchemaHolderBean.class);
            // For a key with no submitted value, the key's schema property is read to find its
            // uid, which picks a special row.
            if (rowData == null) {
                ResTodoDetail.FormTemplateBean schemaBean = formTemplate;
                // Writing the property to JSON and reading it back as a Map gives plain access to
                // uid, enum and format.
                Map<String, Object> objectMap = new Gson().fromJson(new Gson().toJson(schemaBean.getSchema().getProperties().get(row)), new TypeToken<Map<String, Object>>() {
                }.getType());
                String uid = "";
                if (objectMap != null && objectMap.get("uid") != null) {
                    uid = objectMap.get("uid").toString();
                }
                // For subscriptionApproval in mode 1, empty depart, businessGroup and moneyType
                // keys become required selectors fed with the schema's enum list. Their row keys
                // are stored in specialFlow.
                if ("subscriptionApproval".equals(datas.getApprovalName()) && type == 1) {
                    if ("depart".equals(uid)) {
                        List<String> strings = (List<String>) objectMap.get("enum");
                        specialFlow.setDepartKey(row);
                        addSelectView(holder, uiSchemaHolderBean, strings, uid);
                    } else if ("businessGroup".equals(uid)) {
                        List<String> strings = (List<String>) objectMap.get("enum");
                        specialFlow.setBusinessGroupKey(row);
                        addSelectView(holder, uiSchemaHolderBean, strings, uid);
                    } else if ("moneyType".equals(uid)) {
                        List<String> strings = (List<String>) objectMap.get("enum");
                        specialFlow.setMoneyTypeKey(row);
                        addSelectView(holder, uiSchemaHolderBean, strings, uid);
                    } else if ("contractNo".equals(uid)) {
                        // contractNo stays selectable only while showContactNoEdit is true, that
                        // is when no earlier row held a depart, businessGroup or moneyType value.
                        // It shows no required marker.
                        if (showContactNoEdit) {
                            specialFlow.setContactNoKey(row);
                            addSelectView(holder, uiSchemaHolderBean, "", uid);
                        } else {
                            addTextView(holder, uiSchemaHolderBean, "无");
                        }
                    } else if ("payTime".equals(uid)) {
                        // payTime is offered only when the second step has a node in review.
                        // Otherwise no row at all is added for this key.
                        if (showPayTime()) {
                            specialFlow.setPayTimeKey(row);
                            // The schema's format is passed on. addSelectView treats "date" as a
                            // date-only default and any other value as date plus time.
                            addSelectView(holder, uiSchemaHolderBean, objectMap.get("format").toString(), uid);
                        }
                    } else {
                        addTextView(holder, uiSchemaHolderBean, "无");
                    }
                } else if ("subscriptionApprovalBiz".equals(datas.getApprovalName()) && type == 1) {
                    if ("payTime".equals(uid)) {
                        specialFlow.setPayTimeKey(row);
                        addSelectView(holder, uiSchemaHolderBean, objectMap.get("format").toString(), uid);
                    } else {
                        addTextView(holder, uiSchemaHolderBean, "无");
                    }
                } else {
                    addTextView(holder, uiSchemaHolderBean, "无");
                }
                // A key with no value never falls through to the typed branches below.
                continue;
            }
            if (rowData instanceof String) {
                String value = rowData.toString();
                ResTodoDetail.FormTemplateBean schemaBean = formTemplate;
                // Every key holding a string must have an entry in components, because equals is
                // called on it.
                String componentsType = schemaBean.getSchema().getComponents().get(row);
                if (componentsType.equals("DatePicker")) {
                    try {
                        Long replaceDate = 0L;
                        // A value with no T is parsed as yyyy-MM-dd and shown as a date. A value
                        // with a T is parsed as yyyy-MM-dd'T'HH:mm and shown with the time. A
                        // ParseException is printed, and no row is added for that key.
                        if (value.indexOf("T") == -1) {
                            replaceDate = DateUtil.dateToStamp("yyyy-MM-dd", value);
                            String replaceStrDate = DateUtil.getTime("yyyy年MM月dd日", replaceDate);
                            addTextView(holder, uiSchemaHolderBean, replaceStrDate);
                        } else {
                            replaceDate = DateUtil.dateToStamp("yyyy-MM-dd'T'HH:mm", value);
                            String replaceStrDate = DateUtil.getTime("yyyy年MM月dd日 HH:mm", replaceDate);
                            addTextView(holder, uiSchemaHolderBean, replaceStrDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For plain strings, the uid from the schema decides the side effects below.
                    // The text row is added in every case.
                    Map<String, Object> map = new Gson().fromJson(new Gson().toJson(schemaBean.getSchema().getProperties().get(row)), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    String uid = "";
                    if (map != null) {
                        if (map.get("uid") != null) {
                            uid = map.get("uid").toString();
                        }

                        if ("depart".equals(uid) || "businessGroup".equals(uid) || "moneyType".equals(uid)) { //已有部门、业务组或币种时合同编号不可编辑
                            showContactNoEdit = false;
                        }

                        // payeeName and payerName values are stored in specialFlow as seller and
                        // buyer.
                        if ("payeeName".equals(uid)) {
                            specialFlow.setSeller(value);
                        }
                        if ("payerName".equals(uid)) {
                            specialFlow.setBuyer(value);
                        }
                    }
                    addTextView(holder, uiSchemaHolderBean, value);
                }
            } else if (rowData instanceof Double) {
                Double dValue = (Double) rowData;
                // Gson decodes JSON numbers in an untyped map as Double. Whole values are shown
                // without a fraction, so 12.0 becomes 12 while 12.5 stays 12.5.
                if (dValue % 1 == 0) {
                    addTextView(holder, uiSchemaHolderBean, "" + (long) (double) dValue);
                } else {
                    addTextView(holder, uiSchemaHolderBean, rowData.toString());
                }
            } else if (rowData instanceof ArrayList) {
                ResTodoDetail.FormTemplateBean schemaBean = formTemplate;
                String componentsType = schemaBean.getSchema().getComponents().get(row);
                // File and ManualSignFile lists are written to JSON and read back as typed
                // FileTypeBean lists.
                if (componentsType.equals("File") || componentsType.equals("ManualSignFile")) {
                    ArrayList<ResTodoDetail.FileTypeBean> result = new Gson().fromJson(new Gson().toJson(rowData), new TypeToken<ArrayList<ResTodoDetail.FileTypeBean>>() {
                    }.getType());
                    addFiles(componentsType, holder, uiSchemaHolderBean, result);
                } else if (componentsType.equals("WorkflowSelect")) {
                    // WorkflowSelect lists hold linked approvals, read with the same bean type and
                    // shown as clickable bills.
                    ArrayList<ResTodoDetail.FileTypeBean> resultAssociateApprovals = new Gson().fromJson(new Gson().toJson(rowData), new TypeToken<ArrayList<ResTodoDetail.FileTypeBean>>() {
                    }.getType());
                    addBills(holder, uiSchemaHolderBean, resultAssociateApprovals);
                } else if (componentsType.equals("Image")) {
                    // Image lists are read the same way and shown as a thumbnail grid.
                    ArrayList<ResTodoDetail.FileTypeBean> result = new Gson().fromJson(new Gson().toJson(rowData), new TypeToken<ArrayList<ResTodoDetail.FileTypeBean>>() {
                    }.getType());
                    addImage(holder, uiSchemaHolderBean, result);
                } else if (componentsType.equals("List")) {
                    // A List row needs three inputs: the items' UI schema with its own ui:order
                    // and titles, the row's item objects, and the item property schemas.
                    Map<String, Object> uiListElement = new Gson().fromJson(uiSchemaElement, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    Map<String, Object> itemsUiList = new Gson().fromJson(new Gson().toJson((LinkedTreeMap) uiListElement.get("items")), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    ArrayList<JsonElement> result = new Gson().fromJson(new Gson().toJson(rowData), new TypeToken<ArrayList<JsonElement>>() {
                    }.getType());
                    // The item property schemas are found under the key's schema property, then
                    // its items, then properties. Each step converts through JSON to reach the
                    // typed map.
                    Map<String, ResTodoDetail.FormTemplateBean.SchemaBean.PropertieBean<ResTodoDetail.DatePickerBean>> itemsSchema = new Gson().fromJson(new Gson().fromJson(new Gson().toJson((LinkedTreeMap) ((Map<String, Object>) new Gson().fromJson(new Gson().toJson(formTemplate.getSchema().getProperties().get(row)), new TypeToken<Map<String, Object>>() {
                    }.getType())).get("items")), JsonObject.class).get("properties").getAsJsonObject(), new TypeToken<Map<String, ResTodoDetail.FormTemplateBean.SchemaBean.PropertieBean<ResTodoDetail.DatePickerBean>>>() {
                    }.getType());
                    addList(holder, uiSchemaHolderBean, itemsUiList, result, itemsSchema);
                } else if (componentsType.equals("MemberSelect")) {
                    // Member ids arrive as Double. The DecimalFormat pattern prints them with no
                    // exponent and no trailing .0, so 1.23456789E8 becomes 123456789 and matches a
                    // userId string. Entries that are not Double leave a null slot in the array.
                    ArrayList<Object> objects = (ArrayList<Object>) rowData;
                    String[] selectArr = new String[objects.size()];
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i) instanceof Double) {
                            selectArr[i] = new DecimalFormat("###################.###########").format(objects.get(i));
                        }
                    }
                    // Names come from the local user table. Ids with no match give fewer names,
                    // and no names at all shows 无.
                    List<String> userName = DBUtils.queryDistinctUserNamesByKey("userId", selectArr);
                    StringBuilder tempBuilder = new StringBuilder();
                    for (int i = 0; i < userName.size(); i++) {
                        if (i == 0) {
                            tempBuilder.append(userName.get(i));
                        } else {
                            tempBuilder.append("、");
                            tempBuilder.append(userName.get(i));
                        }
                    }

                    String builderString = tempBuilder.toString();
                    if (builderString.length() == 0) {
                        builderString = "无";
                    }
                    addTextView(holder, uiSchemaHolderBean, builderString);
                } else if (componentsType.equals("OrgSelect")) {
                    ArrayList<Object> objects = (ArrayList<Object>) rowData;
                    String[] selectArr = new String[objects.size()];
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i) instanceof Double) {
                            selectArr[i] = new DecimalFormat("###################.###########").format(objects.get(i));
                        }
                    }

                    // Org ids are converted the same way and looked up by id in the local org
                    // table.
                    List<String> orgListName = DBUtils.queryOrgsByKey("id", selectArr);
                    StringBuilder tempBuilder = new StringBuilder();
                    for (int i = 0; i < orgListName.size(); i++) {
                        if (i == 0) {
                            tempBuilder.append(orgListName.get(i));
                        } else {
                            tempBuilder.append("、");
                            tempBuilder.append(orgListName.get(i));
                        }
                    }

                    String builderString = tempBuilder.toString();
                    if (builderString.length() == 0) {
                        builderString = "无";
                    }
                    addTextView(holder, uiSchemaHolderBean, builderString);
                } else {
                    //其他数组
                    ArrayList<String> checkBoxArr = (ArrayList<String>) rowData;
                    // Any other array is treated as strings joined with 、, so the values a and b
                    // show as a、b, and an empty list shows 无.
                    StringBuilder tempBuilder = new StringBuilder();
                    for (int i = 0; i < checkBoxArr.size(); i++) {
                        if (i == 0) {
                            tempBuilder.append("" + checkBoxArr.get(i));
                        } else {
                            tempBuilder.append("、");
                            tempBuilder.append(checkBoxArr.get(i));
                        }
                    }
                    String builderString = tempBuilder.toString();
                    if (builderString.length() == 0) {
                        builderString = "无";
                    }
                    addTextView(holder, uiSchemaHolderBean, builderString);
                }
            } else {
                // The remaining values are JSON objects. Only RangePicker and BankCard are
                // rendered, and any other component adds no row.
                ResTodoDetail.FormTemplateBean schemaBean = formTemplate;
                String componentsType = schemaBean.getSchema().getComponents().get(row);
                if (componentsType.equals("RangePicker")) {
                    ResTodoDetail.FormTemplateBean.SchemaBean.PropertieBean<ResTodoDetail.DatePickerBean> datePropertieBean = new Gson().fromJson(new Gson().toJson(schemaBean.getSchema().getProperties().get(row)), new TypeToken<ResTodoDetail.FormTemplateBean.SchemaBean.PropertieBean<ResTodoDetail.DatePickerBean>>() {
                    }.getType());
                    ResTodoDetail.DateRange dateRange = new Gson().fromJson(new Gson().toJson(rowData), ResTodoDetail.DateRange.class);
                    StringBuilder builder = new StringBuilder();

                    // Each end of the range can carry ui:options.step in its own UI schema entry.
                    // That step goes to DateRange for formatting and stays empty when absent.
                    Map innerUiSchema = new Gson().fromJson(uiData.get(row), Map.class);
                    LinkedTreeMap start = (LinkedTreeMap) innerUiSchema.get("start");
                    LinkedTreeMap end = (LinkedTreeMap) innerUiSchema.get("end");
                    String startStep = "";
                    if (start != null) {
                        LinkedTreeMap startOptions = (LinkedTreeMap) start.get("ui:options");
                        if (startOptions != null) {
                            startStep = (String) startOptions.get("step");
                        }
                    }

                    String endStep = "";
                    if (end != null) {
                        LinkedTreeMap endOptions = (LinkedTreeMap) end.get("ui:options");
                        if (endOptions != null) {
                            endStep = (String) endOptions.get("step");
                        }
                    }

                    addTextView(holder, uiSchemaHolderBean, builder.append("开始时间：").append(dateRange.getStart(startStep)).append("\n").append("结束时间：").append(dateRange.getEnd(endStep)).toString());
                } else if (componentsType.equals("BankCard")) {
                    // The object is converted through JSON into the bank card bean.
                    ResTodoDetail.BankTypeBean bankTypeBean = new Gson().fromJson(new Gson().toJson(rowData), ResTodoDetail.BankTypeBean.class);
                    addBankCard(holder, uiSchemaHolderBean, bankTypeBean);
                }
            }
        }

        // Posted after every row is built, so the event carries the complete set of unsigned urls
        // for this pass.
        EventBus.getDefault().post(new EventRefresh("update_sign_state", hashCode(), mUnsignedUrls));
    }

    public SpecialFlow getSpecialFlow() {
        return specialFlow;
    }

    /**
     * The default pay time is now. It is formatted as yyyy-MM-dd when formatStr is "date" and as
     * yyyy-MM-dd'T'HH:mm otherwise, which matches the layouts parsed for DatePicker values.
     */
    private String getPayTime(String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        return formatStr.equals("date") ? format2.format(new Date()) : format.format(new Date());
    }


    /**
     * 第二个审批节点是否处于审批中
     *
     * @return
     */
    private boolean showPayTime() {
        // Needs at least two steps. It checks the step at index 1 and returns true if any node, or
        // any node in that node's child chain, has status 1.
        if (resTodoDetailInfos.size() <= 1) {
            return false;
        }
        List<ResTodoDetailInfo.ChildBean> nodes = resTodoDetailInfos.get(1).getNodes();
        for (ResTodoDetailInfo.ChildBean bean : nodes) {
            if (bean.getStatus() == 1) {
                return true;
            }
            // The loop variable is reused to walk the node's chain, and the for-each still moves
            // on to the next node afterwards.
            bean = bean.getChild();
            while (bean != null) {
                if (bean.getStatus() == 1) {
                    return true;
                }
                bean = bean.getChild();
            }
        }
        return false;
    }


    /**
     * Adds a tappable selector row. arrayData is the enum list, the format string for payTime, or
     * an empty string for contractNo, and it is forwarded unchanged with the uid to the delegate
     * on each tap.
     */
    private void addSelectView(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, Object arrayData, String type) {
        View view = View.inflate(context, R.layout.item_todo_select, null);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        AppCompatTextView tvSelect = view.findViewById(R.id.tv_select);
        AppCompatTextView tvRequired = view.findViewById(R.id.tv_required);
        tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());

        // payTime is the only kind filled in ahead of time. Its default value is computed now,
        // stored in specialFlow and then shown.
        if ("payTime".equals(type)) {
            specialFlow.setPayTimeValue(getPayTime(arrayData.toString()));
            tvSelect.setTextColor(context.getResources().getColor(R.color.color_333333));
            tvSelect.setText(specialFlow.getPayTimeValue());
        }

        // contractNo is the only selector without the required marker.
        if ("contractNo".equals(type)) {
            tvRequired.setVisibility(View.GONE);
        } else {
            tvRequired.setVisibility(View.VISIBLE);
        }

        // tvSelect is captured, so the delegate can write the chosen value back into the same
        // view.
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IActivityDelegate delegate = (IActivityDelegate) context;
                delegate.handleSelectData(tvSelect, arrayData, type);
            }
        });
        holder.llContainer.addView(view);
    }

    /**
     * Adds an input row whose text is copied into specialFlow's contract number after every
     * change.
     */
    private void addEditView(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean) {
        View view = View.inflate(context, R.layout.item_edittext, null);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        AppCompatEditText etSelect = view.findViewById(R.id.et_select);

        etSelect.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                specialFlow.setContactNo(s.toString());
            }
        });
        tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
        holder.llContainer.addView(view);
    }

    /**
     * Shows the options as check boxes in a wrapping list. Each toggle is reported to the delegate
     * with the option and the order.
     */
    private void checkBoxes(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, List<String> checkBoxes, String order) {
        View view = View.inflate(context, R.layout.item_todo_checkbox, null);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapLayoutManager());
        CheckBoxAdapter checkBoxAdapter = new CheckBoxAdapter(checkBoxes, order);
        recyclerView.setAdapter(checkBoxAdapter);
        holder.llContainer.addView(view);
    }

    /**
     * The basic label and value row. Null or empty text shows 无, which is why callers pass "" for
     * empty lists.
     */
    private void addTextView(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, String text) {
        View view = View.inflate(context, R.layout.item_todo_detail_add_text, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
        tvContent.setText(TextUtils.isEmpty(text) ? "无" : text);
        holder.llContainer.addView(view);
    }

    /**
     * 循环添加附件
     *
     * @param holder
     * @param uiSchemaHolderBean
     * @param list
     */

    private void addFiles(final String componentsType, HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, ArrayList<ResTodoDetail.FileTypeBean> list) {
        // An empty or null list falls back to a single text row showing 无.
        if (list == null || list.isEmpty()) {
            //url为空的情况下
            addTextView(holder, uiSchemaHolderBean, "");
        } else {
            View view = View.inflate(context, R.layout.item_todo_detail_add_file, null);
            LinearLayout llFileContainer = view.findViewById(R.id.ll_file_container);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());

            // Signing is offered only in mode 1.
            boolean hasSign = type == 1;
            String tempUrl = "";
            for (ResTodoDetail.FileTypeBean content : list) {
                View contentView = View.inflate(context, R.layout.item_todo_detail_add_file_item, null);
                LinearLayout llFileContainerItem = contentView.findViewById(R.id.ll_file_container);
                LinearLayout llFile = contentView.findViewById(R.id.ll_file);
                TextView tvFileName = contentView.findViewById(R.id.tv_file_name);
                TextView tvFileSize = contentView.findViewById(R.id.tv_file_size);
                ImageView ivFileIcon = contentView.findViewById(R.id.iv_file_icon);
                TextView viewFile = contentView.findViewById(R.id.tv_view_file);
                TextView tvSign = contentView.findViewById(R.id.tv_sign);

                tvFileName.setText(content.getName());
                tvFileSize.setText(CommonUtil.formatFileSize(content.getSize()));
                ivFileIcon.setImageResource(FileIcons.smallIcon(content.getName()));
                boolean isUnsign = false;
                boolean isManualSign = false;
                // Compared by url with the values recorded through setSignTempFinish.
                boolean signed = mPdfSigned.contains(content.getUrl());
                if (componentsType.equals("ManualSignFile")) {
                    isManualSign = true;
                    // A ManualSignFile entry counts as unsigned when signing is allowed, it is not
                    // in mPdfSigned and its status is 0. Such an entry shows the sign button in
                    // place of the view button.
                    isUnsign = hasSign && !signed && content.getStatus() == 0;
                    if (content.getStatus() == 0 && TextUtils.isEmpty(tempUrl)) {
                        tempUrl = content.getUrl();
                    }

                    tvSign.setVisibility(isUnsign ? View.VISIBLE : View.GONE);
                    viewFile.setVisibility(isUnsign ? View.GONE : View.VISIBLE);
                } else {
                    viewFile.setVisibility(View.VISIBLE);
                    tvSign.setVisibility(View.GONE);
                }

                // For an unsigned entry, only the inner file area opens the file, so the sign
                // button stays a separate target. Otherwise the whole item opens it.
                if (isUnsign) {
                    setFileListener(llFile, content, signed);
                } else {
                    setFileListener(llFileContainerItem, content, signed);
                }

                // The sign listener is attached to every entry, but the button is visible only for
                // unsigned manual entries.
                tvSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSignIfNeed(content);
                    }
                });
                llFileContainer.addView(contentView);

                // This test does not check the mode, so in other modes unsigned status-0 manual
                // files are still reported in update_sign_state.
                if (isManualSign && !signed && content.getStatus() == 0) {
                    mUnsignedUrls.add(content.getUrl());
                }
            }

            holder.llContainer.addView(view);
        }
    }

    private void toSignIfNeed(ResTodoDetail.FileTypeBean content) {
        TodoDetailActivity todoDetailActivity = (TodoDetailActivity) getActivity();
        if (todoDetailActivity.hasSign()) {
            ApprovalSignData signData = new ApprovalSignData.Builder()
                    .setTaskId(content.getTaskId())
                    .setBusinessInstId(datas.getBusinessInstId())
                    .setPdfUrl(content.getUrl())
                    .setSignUrl(todoDetailActivity.getSignImageUrl())
                    .build();
            ActivityUtil.toApprovalSign(context, signData);
        } else {
            todoDetailActivity.showNoSignDialog();
        }
    }

    /**
     * signed is captured when the row is bound, so a later signing changes the click behaviour
     * only after the header is rebuilt.
     */
    private void setFileListener(LinearLayout llFile, ResTodoDetail.FileTypeBean content, boolean signed) {
        llFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether a file is an image is decided from its name's extension, not from its
                // url.
                boolean isImage = CommonUtil.isImage(FileUtils.getFileExtension(content.getName()));
                if (isImage) {
                    if (signed) {
                        toSignIfNeed(content);
                    } else {
                        int owner = -1;
                        try {
                            // A non-numeric id leaves owner at -1, and the exception is ignored.
                            owner = Integer.parseInt(content.getId());
                        } catch (Exception e) {}
                        ((TodoDetailActivity) getActivity()).previewImageUrl(owner, content.getUrl(), content.getMd5(), content.getName());
                    }
                } else {
                    //pdf文件
                    boolean isForm = !TextUtils.isEmpty(content.getUrl()) && content.getUrl().endsWith(".pdf");
                    // A non-image goes to signing only when its url ends in .pdf and it is marked
                    // signed. Every other file opens the cloud file preview.
                    if (isForm && signed) {
                        toSignIfNeed(content);
                    } else {
                        ActivityUtil.toCloudFilePreviewActivity(context, content.getName(), content.getId(), content.getSize(), content.getMd5(), content.getUrl(), true);
                    }
                }
            }
        });
    }

    /**
     * Each linked approval opens another detail screen for its approval id, marked with the
     * __associate extra.
     */
    private void addBills(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, ArrayList<ResTodoDetail.FileTypeBean> result) {
        if (result == null || result.isEmpty()) {
            addTextView(holder, uiSchemaHolderBean, "");
        } else {
            View view = View.inflate(context, R.layout.item_todo_detail_add_bill, null);
            LinearLayout llFileContainer = view.findViewById(R.id.ll_file_container);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
            for (ResTodoDetail.FileTypeBean content : result) {
                View contentView = View.inflate(context, R.layout.item_todo_detail_add_bill_item, null);
                LinearLayout llFile = contentView.findViewById(R.id.ll_file_container);
                TextView tvFileName = contentView.findViewById(R.id.tv_file_name);
                tvFileName.setText(content.getName());
                llFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = TodoDetailActivity.createDetailIntent(context, content.getApprovalId(), 0, 0);
                        intent.putExtra("__associate", true);
                        context.startActivity(intent);
                    }
                });
                llFileContainer.addView(contentView);
            }

            holder.llContainer.addView(view);
        }
    }

    /**
     * Renders list records as one table each, with one label and value row per key in the items'
     * ui:order. An empty list shows a single 无 row.
     */
    private void addList(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, Map<String, Object> itemsUiList, ArrayList<JsonElement> result, Map<String, ResTodoDetail.FormTemplateBean.SchemaBean.PropertieBean<ResTodoDetail.DatePickerBean>> itemsSchema) {
        if (result == null || result.isEmpty()) {
            addTextView(holder, uiSchemaHolderBean, "");
            return;
        } else {
            View view = View.inflate(context, R.layout.item_todo_detail_add_grid, null);
            LinearLayout llFileContainer = view.findViewById(R.id.ll_grid_container);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
            Gson gson = new Gson();
            for (JsonElement res : result) {
                View contentView = View.inflate(context, R.layout.item_todo_detail_add_grid_item, null);
                TableLayout tlGridContainer = contentView.findViewById(R.id.ll_item_container);
                JsonObject itemJsonObject = res.getAsJsonObject();
                // If the items' UI schema has no ui:order, each record's table is added empty.
                ArrayList<String> order = (ArrayList<String>) itemsUiList.get("ui:order");
                if (order != null) {
                    for (String key : order) {
                        View gridItemView = View.inflate(context, R.layout.item_todo_detail_add_grid_item_item, null);
                        TextView tvTitle2 = gridItemView.findViewById(R.id.tv_item_title);
                        TextView tvContent = gridItemView.findViewById(R.id.tv_item_content);
                        JsonElement jsonElement = itemJsonObject.get(key);
                        // The column title comes from the items' UI schema entry for the same key.
                        String uiTitle = gson.fromJson(gson.toJson((LinkedTreeMap<String, Object>) itemsUiList.get(key)),
                                UiSchemaHolderBean.class).get_$UiTitle288();
                        tvTitle2.setText(uiTitle);
                        // itemsSchema must hold every key listed in ui:order. Its type chooses the
                        // formatting: string, number or object, and any other type leaves the
                        // content blank.
                        String type = itemsSchema.get(key).getType();
                        String format = itemsSchema.get(key).getFormat();
                        if (TextUtils.equals("string", type)) {
                            String value = gson.fromJson(jsonElement, String.class);
                            // A string with a format is treated as a date. With no T it is shown
                            // as a date. With a T, only date-time and date-time-halfhour formats
                            // are reformatted with the time, and others are shown raw. A parse
                            // failure shows the raw value.
                            if (TextUtils.isEmpty(format)) {
                                tvContent.setText(TextUtils.isEmpty(value) ? "无" : value);
                            } else {
                                try {
                                    if (TextUtils.isEmpty(value)) {
                                        tvContent.setText("无");
                                    } else if (value.indexOf("T") == -1) {
                                        Long replaceDate = DateUtil.dateToStamp("yyyy-MM-dd", value);
                                        String replaceStrDate = DateUtil.getTime("yyyy年MM月dd日", replaceDate);
                                        tvContent.setText(replaceStrDate);
                                    } else {
                                        if (format.equals("date-time") || format.equals("date-time-halfhour")) {
                                            Long replaceDate = DateUtil.dateToStamp("yyyy-MM-dd'T'HH:mm", value);
                                            String replaceStrDate = DateUtil.getTime("yyyy年MM月dd日 HH:mm", replaceDate);
                                            tvContent.setText(replaceStrDate);
                                        } else {
                                            tvContent.setText(value);
                                        }
                                    }
                                } catch (ParseException e) {
                                    tvContent.setText(value);
                                    e.printStackTrace();
                                }
                            }
                        } else if (TextUtils.equals("number", type)) {
                            // Numbers use the same pattern as member ids, so 3.0 shows as 3 and
                            // 2.5 as 2.5. A null value shows 无.
                            Double value = gson.fromJson(jsonElement, Double.class);
                            DecimalFormat df = new DecimalFormat("###################.###########");
                            if (value == null) {
                                tvContent.setText("无");
                            } else {
                                tvContent.setText(df.format(value));
                            }
                        } else if (TextUtils.equals("object", type)) {
                            ResTodoDetail.DatePickerBean datePickerBean = itemsSchema.get(key).getProperties();
                            ResTodoDetail.DateRange dateRange = null;
                            // A malformed range falls back to an empty DateRange, so the row still
                            // shows both labels.
                            try {
                                dateRange = gson.fromJson(jsonElement, ResTodoDetail.DateRange.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dateRange = new ResTodoDetail.DateRange();
                            }
                            tvContent.setText("开始时间：" + dateRange.getStart("") + "\n结束时间：" + dateRange.getEnd(""));
                        }
                        tlGridContainer.addView(gridItemView);
                    }
                }
                llFileContainer.addView(tlGridContainer);
            }
            holder.llContainer.addView(view);
        }
    }

    /**
     * Each bank field shows 无 when it is empty.
     */
    private void addBankCard(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, ResTodoDetail.BankTypeBean bankTypeBean) {
        View view = View.inflate(context, R.layout.item_todo_detail_add_bank_card, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvBankId = view.findViewById(R.id.tv_bank_id);
        TextView tvBankName = view.findViewById(R.id.tv_bank_name);
        TextView tvBankUser = view.findViewById(R.id.tv_bank_user);
        tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
        tvBankId.setText("卡号：" + (TextUtils.isEmpty(bankTypeBean.getCardNo()) ? "无" : bankTypeBean.getCardNo()));
        tvBankName.setText("开户行：" + (TextUtils.isEmpty(bankTypeBean.getOpeningBank()) ? "无" : bankTypeBean.getOpeningBank()));
        tvBankUser.setText("账户名：" + (TextUtils.isEmpty(bankTypeBean.getAccountName()) ? "无" : bankTypeBean.getAccountName()));
        holder.llContainer.addView(view);
    }

    /**
     * Shows thumbnails in a 3-column grid through an inline adapter. The full urls go into
     * photoInfos in the same order, so a tap opens the preview at the matching index.
     */
    private void addImage(HeaderViewHolder holder, UiSchemaHolderBean uiSchemaHolderBean, ArrayList<ResTodoDetail.FileTypeBean> result) {
        if (result == null || result.isEmpty()) {
            addTextView(holder, uiSchemaHolderBean, "");
        } else {
            View view = View.inflate(context, R.layout.item_todo_detail_add_img, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            RecyclerView rvImage = view.findViewById(R.id.rv_image);
            tvTitle.setText(uiSchemaHolderBean.get_$UiTitle288());
            ArrayList<PrePhotoInfo> photoInfos = new ArrayList<>();
            for (ResTodoDetail.FileTypeBean content : result) {
                PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
                prePhotoInfo.setPath(content.getUrl());
                photoInfos.add(prePhotoInfo);
            }
            rvImage.setLayoutManager(new GridLayoutManager(context, 3));
            rvImage.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.item_todo_detail_add_img_item, parent, false);
                    return new ImageViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ImageViewHolder holderView = (ImageViewHolder) holder;
                    //Glide 加载图片简单用法
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dip2px(context, 4)))
                            .override(DimenUtil.dip2px(context, 72), DimenUtil.dip2px(context, 72))
                            .error(R.drawable.nim_default_img);
                    // The thumbnail asks ImageUtil.getAliyunScaleImage for a 100 by 100 version.
                    // Glide resizes it to 72dp with 4dp rounded corners and shows the default
                    // image on error.
                    Glide.with(context)
                            .load(ImageUtil.getAliyunScaleImage(result.get(position).getUrl(), 100, 100))
                            .apply(options).into(holderView.ivImage);

                    holderView.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position indexes both result and photoInfos, which were built in the
                            // same order.
                            ActivityUtil.toPhotoPreviewActivity(context, photoInfos, position);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return result.size();
                }

                class ImageViewHolder extends RecyclerView.ViewHolder {
                    ImageView ivImage;

                    public ImageViewHolder(View itemView) {
                        super(itemView);
                        ivImage = itemView.findViewById(R.id.iv_image);
                    }
                }
            });

            holder.llContainer.addView(view);
        }
    }

    /**
     * 循环添加基础节点
     *
     * @param resTodoDetailInfo
     */
    public void getSingleChild(ItemViewSingleHolder holder, ResTodoDetailInfo.ChildBean resTodoDetailInfo, int position, boolean addSign, boolean isFirst) {
        // Recursion over the node chain: each call adds one view for this node and then calls
        // itself with getChild, ending at null. A status-12 node hides its own transfer marker,
        // and every node after it shows tvAddSign and hides the marker too.
        if (resTodoDetailInfo != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_todo_detail_single_info, null);
            HeadImageView imgHead = (HeadImageView) view.findViewById(R.id.img_head);
            TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tvPosition = (TextView) view.findViewById(R.id.tv_position);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            FrameLayout flTransfer = (FrameLayout) view.findViewById(R.id.fl_transfer);

            TextView tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
            TextView tvCopyTo = (TextView) view.findViewById(R.id.tv_copyto);
            View vDotTop = view.findViewById(R.id.v_dot_top);
            View vDotBottom = view.findViewById(R.id.v_dot_bottom);
            View vDotBottom1 = view.findViewById(R.id.v_dot_bottom_1);
            View vDotBottomSign = view.findViewById(R.id.v_dot_bottom_sign);
            TextView tvAddSign = (TextView) view.findViewById(R.id.tv_add_sign);

            if (addSign) {
                tvAddSign.setVisibility(View.VISIBLE);
            } else {
                tvAddSign.setVisibility(View.GONE);
            }
            //加签状态为12
            if (resTodoDetailInfo.getStatus() == 12) {
                addSign = true;
            }
            // Each approver is recorded in disableMemberId as the chain is drawn.
            addDisableMemberId(String.valueOf(resTodoDetailInfo.getUser().getId()));
            imgHead.loadAvatar(resTodoDetailInfo.getUser().getAvatar());
            tvNickname.setText(resTodoDetailInfo.getUser().getName());
            tvPosition.setText(resTodoDetailInfo.getUser().getPostName());
            ImageView ivSignature = (ImageView) view.findViewById(R.id.iv_signature);
            //显示签名
            Glide.with(context).load(resTodoDetailInfo.getUser().getSign()).into(ivSignature);
            // The end time is formatted as month, day, hour and minute, and the status switch
            // below puts it in front of each outcome.
            String date = DateUtil.getTime("MM月dd日 HH:mm", resTodoDetailInfo.getEndTime());
            // Status 0 and 12 both read as approved, and status 1 shows no time. Values without a
            // case, such as 6, get grey empty text.
            switch (resTodoDetailInfo.getStatus()) {
                case 0:
                case 12:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 已同意");
                    break;
                case 1:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText("审批中");
                    break;
                case 2:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 已驳回");
                    break;
                case 3:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 申请人撤销");
                    break;
                case 4:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                    tvDate.setText(date + " 已转移");
                    break;
                case 5:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_707070));
                    tvDate.setText(date + " 已结束");
                    break;
                case 7:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 审批人在后续节点存在审批，系统默认通过");
                    break;
                case 8:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 自动通过");
                    break;
                case 9:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                    tvDate.setText(date + " 管理员重新设定审批人");
                    break;
                case 10:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 管理员终止");
                    break;
                case 11:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 审批人与提交人为同一部门，后续节点系统默认通过");
                    break;
                default:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_707070));
                    tvDate.setText("");
                    break;
            }

            //显示转交
            //加签节点不显示转交入口

            if (resTodoDetailInfo.getChild() != null && !addSign) {
                flTransfer.setVisibility(View.VISIBLE);
            } else {
                flTransfer.setVisibility(View.INVISIBLE);
            }

            // An approval comment shows only when it is non-empty and the status is 0 or 12.
            // Rejection (2) and termination (10) show their label even when the comment is empty.
            if ((resTodoDetailInfo.getStatus() == 0 || resTodoDetailInfo.getStatus() == 12) && !TextUtils.isEmpty(resTodoDetailInfo.getComment())) {
                tvDescriptionTitle.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescriptionTitle.setText("审批意见：");
                tvDescription.setText(resTodoDetailInfo.getComment());
            } else {
                if (resTodoDetailInfo.getStatus() == 2) {
                    tvDescriptionTitle.setVisibility(View.VISIBLE);
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescriptionTitle.setText("驳回原因：");
                    tvDescription.setText(resTodoDetailInfo.getComment());
                } else if (resTodoDetailInfo.getStatus() == 10) {
                    tvDescriptionTitle.setVisibility(View.VISIBLE);
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescriptionTitle.setText("终止原因：");
                    tvDescription.setText(resTodoDetailInfo.getComment());
                } else {
                    tvDescriptionTitle.setVisibility(View.GONE);
                    tvDescription.setVisibility(View.GONE);
                }
            }

            // The top dot shows only for the first node of the chain in the first step row.
            if (position == 1 && isFirst) {
                vDotTop.setVisibility(View.VISIBLE);
            } else {
                vDotTop.setVisibility(View.INVISIBLE);
            }

            // The bottom dots show only for the last node of the last step, and only when no
            // footer row follows. vDotBottomSign is only ever set visible here, and the else
            // branch leaves it as inflated.
            if (position == resTodoDetailInfos.size() && resTodoDetailInfo.getChild() == null && TextUtils.isEmpty(datas.getNoticeErpStatus())) {
                vDotBottom.setVisibility(View.VISIBLE);
                vDotBottom1.setVisibility(View.VISIBLE);
                vDotBottomSign.setVisibility(View.VISIBLE);
            } else {
                vDotBottom.setVisibility(View.INVISIBLE);
                vDotBottom1.setVisibility(View.INVISIBLE);
            }

            //抄送
            ResTodoDetailInfo.ChildBean bean = resTodoDetailInfo;
            // Copy recipients of every node in the chain are listed under that node and recorded
            // in disableMemberId.
            if (bean.getViewers() != null && bean.getViewers().size() > 0) {
                StringBuilder builder = new StringBuilder("抄送人：");
                for (int i = 0; i < bean.getViewers().size(); i++) {
                    if (i == 0) {
                        builder.append(bean.getViewers().get(i).getName());
                    } else {
                        builder.append("、");
                        builder.append(bean.getViewers().get(i).getName());
                    }
                    addDisableMemberId(String.valueOf(bean.getViewers().get(i).getId()));
                }
                tvCopyTo.setVisibility(View.VISIBLE);
                tvCopyTo.setText(builder.toString());
            } else {
                tvCopyTo.setVisibility(View.GONE);
            }

            imgHead.loadAvatar(resTodoDetailInfo.getUser().getAvatar());
            tvNickname.setText(resTodoDetailInfo.getUser().getName());
            tvPosition.setText(resTodoDetailInfo.getUser().getPostName());

            // The node view is added before recursing, so the chain appears top to bottom in
            // order.
            holder.llSingleContainer.addView(view);
            getSingleChild(holder, resTodoDetailInfo.getChild(), position, addSign, false);
        }
    }

    /**
     * 循环添加子节点
     *
     * @param resTodoDetailInfo
     */
    public void getMultiChild(ItemViewMultiHolder holder, ResTodoDetailInfo.ChildBean resTodoDetailInfo) {
        // The same recursion as getSingleChild but without add-sign tracking, dots or copy
        // recipients. Status 12 has no case in this switch, so it falls to the default grey empty
        // text.
        if (resTodoDetailInfo != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_todo_detail_multi_info, null);
            HeadImageView imgHead = (HeadImageView) view.findViewById(R.id.img_head);
            TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tvPosition = (TextView) view.findViewById(R.id.tv_position);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            FrameLayout flTransfer = (FrameLayout) view.findViewById(R.id.fl_transfer);
            TextView tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);

            //去掉重复的值id
            addDisableMemberId(String.valueOf(resTodoDetailInfo.getUser().getId()));
            // Each approver in a multi step is recorded in disableMemberId too.
            imgHead.loadAvatar(resTodoDetailInfo.getUser().getAvatar());
            tvNickname.setText(resTodoDetailInfo.getUser().getName());
            tvPosition.setText(resTodoDetailInfo.getUser().getPostName());
            ImageView ivSignature = (ImageView) view.findViewById(R.id.iv_signature);
            //显示签名
            Glide.with(context).load(resTodoDetailInfo.getUser().getSign()).into(ivSignature);
            String date = DateUtil.getTime("MM月dd日 HH:mm", resTodoDetailInfo.getEndTime());
            switch (resTodoDetailInfo.getStatus()) {
                case 0:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 已同意");
                    break;
                case 1:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText("审批中");
                    break;
                case 2:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 已驳回");
                    break;
                case 3:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 申请人撤销");
                    break;
                case 4:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                    tvDate.setText(date + " 已转移");
                    break;
                case 5:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_707070));
                    tvDate.setText(date + " 已结束");
                    break;
                case 7:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 审批人在后续节点存在审批，系统默认通过");
                    break;
                case 8:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 自动通过");
                    break;
                case 9:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                    tvDate.setText(date + " 管理员重新设定审批人");
                    break;
                case 10:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_ff0000));
                    tvDate.setText(date + " 管理员终止");
                    break;
                case 11:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_54d088));
                    tvDate.setText(date + " 审批人与提交人为同一部门，后续节点系统默认通过");
                    break;
                default:
                    tvDate.setTextColor(context.getResources().getColor(R.color.color_707070));
                    tvDate.setText("");
                    break;
            }

            //显示转交
            if (resTodoDetailInfo.getChild() != null) {
                flTransfer.setVisibility(View.VISIBLE);
            } else {
                flTransfer.setVisibility(View.INVISIBLE);
            }

            // Here only status 0 shows the approval comment, and 2 and 10 show their reason
            // labels.
            if (resTodoDetailInfo.getStatus() == 0 && !TextUtils.isEmpty(resTodoDetailInfo.getComment())) {
                tvDescriptionTitle.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescriptionTitle.setText("审批意见：");
                tvDescription.setText(resTodoDetailInfo.getComment());
            } else if (resTodoDetailInfo.getStatus() == 2) {
                tvDescriptionTitle.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescriptionTitle.setText("驳回原因：");
                tvDescription.setText(resTodoDetailInfo.getComment());
            } else if (resTodoDetailInfo.getStatus() == 10) {
                tvDescriptionTitle.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescriptionTitle.setText("终止原因：");
                tvDescription.setText(resTodoDetailInfo.getComment());
            } else {
                tvDescriptionTitle.setVisibility(View.GONE);
                tvDescription.setVisibility(View.GONE);
            }

            // Added before the child, so each node's chain follows it directly inside llMulti.
            holder.llMulti.addView(view);
            getMultiChild(holder, resTodoDetailInfo.getChild());
        }
    }

    /**
     * Any non-empty value other than "success" is shown as a failure. An empty status leaves the
     * footer untouched, although that row exists only when the status is non-empty.
     */
    private void erpSuccess(ItemViewFooterHolder holder) {
        String ntStatus = datas.getNoticeErpStatus();
        if (!TextUtils.isEmpty(ntStatus)) {
            if ("success".equals(ntStatus)) { //success
                holder.tvStatus.setText("推送单据成功");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_31c478));
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_success_erp));
            } else { //fail
                holder.tvStatus.setText("推送单据失败");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ea0000));
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fail_erp));
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and position size + 1 is the footer. A step with more than one
        // node uses the multi layout, and any other step uses the single layout.
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (resTodoDetailInfos.size() + 1 == position) {
            return ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal();
        } else {
            ResTodoDetailInfo info = resTodoDetailInfos.get(position - 1);
            if (info.getNodes().size() > 1) {
                return ITEM_TYPE.ITEM_TYPE_ITEM_MULTI.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_ITEM_SINGLE.ordinal();
            }
        }
    }

    /**
     * The ordinals serve as view type ints, and both sides use ordinal(), so reordering the
     * constants keeps them consistent.
     */
    public enum ITEM_TYPE {
        //头部
        ITEM_TYPE_HEADER,
        // item
        ITEM_TYPE_ITEM_SINGLE,
        // item
        ITEM_TYPE_ITEM_MULTI,
        //完成
        ITEM_TYPE_FOOTER,
    }

    @Override
    public int getItemCount() {
        // The header plus one row per step, plus the footer only when noticeErpStatus is set.
        // Example: 3 steps give 4 rows, or 5 with a status.
        if (TextUtils.isEmpty(datas.getNoticeErpStatus())) {
            return resTodoDetailInfos.size() + 1;
        }
        return resTodoDetailInfos.size() + 2;
    }

    /**
     * The fields are package-private so the binding class can assign them, and ButterKnife.bind in
     * the constructor fills them from the header layout.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.img_head)
        HeadImageView imgHead;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.tv_text1)
        TextView tvText1;
        @BindView(R.id.tv_text2)
        TextView tvText2;
        @BindView(R.id.ll_container)
        TableLayout llContainer;
        @BindView(R.id.sign_toggle)
        Switch swSign;
        @BindView(R.id.ll_sign)
        LinearLayout llSign;
        @BindView(R.id.img_add)
        ImageView imgAdd;
        @BindView(R.id.tv_step)
        TextView tvStep;
        @BindView(R.id.ll_step)
        LinearLayout llStep;


        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ItemViewSingleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_single_container)
        LinearLayout llSingleContainer;

        public ItemViewSingleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ItemViewMultiHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_dot_top)
        View vDotTop;
        @BindView(R.id.v_dot_bottom)
        View vDotBottom;
        @BindView(R.id.ll_multi)
        LinearLayout llMulti;
        @BindView(R.id.tv_scheme)
        TextView tvScheme;
        @BindView(R.id.tv_copyto)
        TextView tvCopyto;

        public ItemViewMultiHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An item for CommonRcvAdapter. getLayoutResId gives the layout, bindViews binds cb_item, and
     * handleData sets each option's label and listener. It is an inner class so the listener can
     * reach the adapter's context.
     */
    class CheckBoxHolder implements AdapterItem<String> {

        @BindView(R.id.cb_item)
        AppCompatCheckBox cbItem;
        String order;

        public CheckBoxHolder(String order) {
            this.order = order;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_checkbox;
        }

        @Override
        public void bindViews(View root) {
            ButterKnife.bind(this, root);
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(String item, int position) {
            cbItem.setText(item);
            // The listener is replaced on each handleData call, so a reused item reports its
            // current option and order to the delegate.
            cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IActivityDelegate delegate = (IActivityDelegate) context;
                    delegate.handleCheckData(isChecked, item, order);
                }
            });
        }
    }

    /**
     * createItem ignores the type and always returns a CheckBoxHolder carrying this adapter's
     * order.
     */
    private class CheckBoxAdapter extends CommonRcvAdapter<String> {
        String order;

        public CheckBoxAdapter(List<String> data, String order) {
            super(data);
            this.order = order;
        }

        @Override
        public AdapterItem<String> createItem(Object type) {
            return new CheckBoxHolder(order);
        }
    }

    public static class ItemViewFooterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.img_status)
        ImageView imgStatus;

        public ItemViewFooterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
