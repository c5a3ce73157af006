/*
 * Builds a settings screen with two choices for the voice target language and one entry for the
 * text translation target, stored in shared preferences under voice_to_language and text_trans.
 * initView fills a label-to-code table, loads both preferences, looks up the views and wires the
 * clicks. It then highlights the saved voice row and shows the label of the saved text code. The
 * text code changes through ChooseLanguageDialog or through the drop-down in showPopupWindow. Each
 * pick is saved, kept in currentTrans and shown in tvTextTo.
 */
package com.netease.nim.uikit.business.session.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public class TransSettingFragment extends BaseFragment {
    /**
     * Voice target code read from preferences. Only its value at startup decides which row is
     * highlighted, because the click handlers save the preference and restyle the rows without
     * updating this field.
     */
    private String currentLanguage;

    private View view;
    /**
     * Insertion-ordered, so the list built from its keys follows the order in which the labels are
     * added.
     */
    private LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
    /**
     * Display labels; positions reported by the dialog and the popup index into this list.
     */
    private ArrayList<String> arrayList;
    /**
     * Code of the current text translation target. initView makes it non-null, and the equals call
     * in showPopupWindow depends on that.
     */
    private String currentTrans;
    /**
     * Created on the first showPopupWindow call and reused afterwards.
     */
    private PopupWindow popupWindow;


    TextView tvTitle;
    TextView tvVoice;
    TextView tvVoiceFrom;
    ImageView ivArrow;
    TextView tvVoiceTo;
    ImageView ivChecked;
    ConstraintLayout clEnZh;
    TextView tvVoiceFrom1;
    ImageView ivArrow1;
    TextView tvVoiceTo1;
    ImageView ivChecked1;
    ConstraintLayout clZhEn;
    TextView tvText;
    ConstraintLayout clText;
    ImageView ivExpand;
    TextView tvTextTo;
    ImageView ivClose;


    @Override
    protected int getLayoutId() {
        return R.layout.frament_trans_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the lookup loop below, which needs both the table and the saved codes.
        initLanguageData();

        // Views have to be looked up before initClick and enToZh use them.
        findView();
        initClick();

        // An empty or missing preference selects the first row; any other stored value, not only
        // en, selects the second row.
        if (TextUtils.isEmpty(currentLanguage) || currentLanguage.equals("zh")) {
            currentLanguage = "zh";
            enToZh(true);
        } else {
            enToZh(false);
        }
        // This default exists only in memory; the preference is written only when the user picks a
        // language.
        if (TextUtils.isEmpty(currentTrans) || currentTrans.equals("zh")) {
            currentTrans = "zh";
        }
        // Finds the label whose code equals currentTrans; for example, yue leads back to 粤语. If no
        // entry matches, tvTextTo keeps its layout text.
        for (String s : arrayList) {
            String para = hashMap.get(s);
            if (TextUtils.equals(para, currentTrans)) {
                tvTextTo.setText(s);
                break;
            }
        }
    }


    private void initLanguageData() {
        hashMap.put("中文", "zh");
        hashMap.put("英语", "en");
        hashMap.put("粤语", "yue");
        hashMap.put("文言文", "wyw");
        hashMap.put("日语", "jp");
        hashMap.put("韩语", "kor");
        hashMap.put("法语", "fra");
        hashMap.put("西班牙语", "spa");
        hashMap.put("泰语", "th");
        hashMap.put("阿拉伯语", "ara");
        hashMap.put("俄语", "ru");
        hashMap.put("葡萄牙语", "pt");
        hashMap.put("德语", "de");
        hashMap.put("意大利语", "it");
        hashMap.put("希腊语", "el");
        hashMap.put("荷兰语", "nl");
        hashMap.put("波兰语", "pl");
        hashMap.put("保加利亚语", "bul");
        hashMap.put("爱沙尼亚语", "est");
        hashMap.put("丹麦语", "dan");
        hashMap.put("芬兰语", "fin");
        hashMap.put("捷克语", "cs");
        hashMap.put("罗马尼亚语", "rom");
        hashMap.put("斯洛文尼亚语", "slo");
        hashMap.put("瑞典语", "swe");
        hashMap.put("匈牙利语", "hu");
        hashMap.put("繁体中文", "cht");
        hashMap.put("越南语", "vie");

        // The keys are copied after every entry is added, so list indices match the table's
        // iteration order.
        arrayList = new ArrayList<>(hashMap.keySet());
        currentLanguage = SharedPrefsUtil.getStringPreference(getContext(), "voice_to_language");
        currentTrans = SharedPrefsUtil.getStringPreference(getContext(), "text_trans");
    }

    private void initClick() {
        // throttleFirst passes the first click and drops further clicks for the next 1000 ms, so a
        // double tap restyles and saves only once.
        RxView.clicks(clEnZh).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                enToZh(true);
                SharedPrefsUtil.setStringPreference(getContext(), "voice_to_language", "zh");
            }
        });

        RxView.clicks(clZhEn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                enToZh(false);
                SharedPrefsUtil.setStringPreference(getContext(), "voice_to_language", "en");
            }
        });

        RxView.clicks(clText).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showDialog();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so the finish call is
                // guarded.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void showDialog() {
        // The dialog receives this same list and table, so the position it reports resolves to the
        // same label here.
        ChooseLanguageDialog chooseLanguageDialog = ChooseLanguageDialog.newInstance(arrayList, hashMap, currentTrans);
        chooseLanguageDialog.setOnclickListener(new ChooseLanguageDialog.OnclickListener() {
            @Override
            public void onItemClick(int position) {
                String s = arrayList.get(position);
                String para = hashMap.get(s);
                SharedPrefsUtil.setStringPreference(getContext(), "text_trans", para);
                currentTrans = para;
                // Updates the dialog's code before dismissing it, so the dialog's refresh after
                // this callback recolors rows against the new value.
                chooseLanguageDialog.setCurrentTrans(currentTrans);
                tvTextTo.setText(s);
                chooseLanguageDialog.dismiss();
            }
        });
        chooseLanguageDialog.show(getFragmentManager(), ChooseLanguageDialog.class.getName());
    }

    /**
     * Offers the same choice as the dialog, but as a drop-down under clText, and dims the activity
     * window to 40% opacity until the popup closes.
     */
    protected void showPopupWindow() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_language, null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_trans_language, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        String s = arrayList.get(position);
                        String para = hashMap.get(s);
                        SharedPrefsUtil.setStringPreference(getContext(), "text_trans", para);
                        currentTrans = para;
                        tvTextTo.setText(s);
                        // Recolors rows against the new currentTrans before the popup is
                        // dismissed.
                        notifyDataSetChanged();
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                return new LanguageViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
                languageViewHolder.itemView.setTag(position);

                String s = arrayList.get(position);
                String para = hashMap.get(s);
                // currentTrans must be non-null here; initView ensures this by defaulting it to
                // zh.
                if (currentTrans.equals(para)) {
                    languageViewHolder.tvLanguage.setTextColor(getContext().getResources().getColor(R.color.color_1989fa));
                } else {
                    languageViewHolder.tvLanguage.setTextColor(getContext().getResources().getColor(R.color.color_707070));
                }
                languageViewHolder.tvLanguage.setText(s);
            }

            @Override
            public int getItemCount() {
                return arrayList.size();
            }
        });
        // The window is built only once and reused; it is focusable and outside-touchable, so a
        // tap outside it closes it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAsDropDown(clText);
        //设置背景半透明
        backgroundAlpha(0.4f);
        // Restores full opacity on every dismissal, whether it follows a pick or an outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }

        });

    }

    /**
     * Changes the alpha of the whole activity window; getActivity() must be non-null when this is
     * called.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLanguage;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            tvLanguage = itemView.findViewById(R.id.tv_language);
        }
    }

    /**
     * true highlights the clEnZh row and greys clZhEn, and false does the reverse, so exactly one
     * row shows the checked background, colors, arrow and check mark.
     */
    private void enToZh(boolean enToZh) {
        int checkedColor = getResources().getColor(R.color.color_1989fa);
        int uncheckedColor = getResources().getColor(R.color.color_707070);
        int checkedBcg = R.drawable.shape_14_ffffff_1989fa;
        int uncheckedBcg = R.drawable.shape_14_ffffff_707070;
        int checkedArrow = R.drawable.icon_arrow_blue;
        int uncheckedArrow = R.drawable.icon_arrow_grey;
        clEnZh.setBackgroundResource(enToZh ? checkedBcg : uncheckedBcg);
        clZhEn.setBackgroundResource(enToZh ? uncheckedBcg : checkedBcg);
        tvVoiceFrom.setTextColor(enToZh ? checkedColor : uncheckedColor);
        tvVoiceFrom1.setTextColor(enToZh ? uncheckedColor : checkedColor);
        ivArrow.setImageResource(enToZh ? checkedArrow : uncheckedArrow);
        ivArrow1.setImageResource(enToZh ? uncheckedArrow : checkedArrow);
        tvVoiceTo.setTextColor(enToZh ? checkedColor : uncheckedColor);
        tvVoiceTo1.setTextColor(enToZh ? uncheckedColor : checkedColor);
        ivChecked.setVisibility(enToZh ? View.VISIBLE : View.INVISIBLE);
        ivChecked1.setVisibility(enToZh ? View.INVISIBLE : View.VISIBLE);


    }

    private void findView() {
        // Relies on getView() already returning the inflated layout; a null would throw on the
        // first lookup.
        view = getView();
        tvTitle = view.findViewById(R.id.tv_title);
        tvVoice = view.findViewById(R.id.tv_voice);
        tvVoiceFrom = view.findViewById(R.id.tv_voice_from);
        ivArrow = view.findViewById(R.id.iv_arrow);
        tvVoiceTo = view.findViewById(R.id.tv_voice_to);
        ivChecked = view.findViewById(R.id.iv_checked);
        clEnZh = view.findViewById(R.id.cl_en_zh);
        tvVoiceFrom1 = view.findViewById(R.id.tv_voice_from_1);
        ivArrow1 = view.findViewById(R.id.iv_arrow_1);
        tvVoiceTo1 = view.findViewById(R.id.tv_voice_to_1);
        ivChecked1 = view.findViewById(R.id.iv_checked_1);
        clZhEn = view.findViewById(R.id.cl_zh_en);
        tvText = view.findViewById(R.id.tv_text);
        clText = view.findViewById(R.id.cl_text);
        ivExpand = view.findViewById(R.id.iv_expand);
        tvTextTo = view.findViewById(R.id.tv_text_to);
        ivClose = view.findViewById(R.id.iv_close);
    }
}
