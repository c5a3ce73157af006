/*
 * Shows a fixed-size dialog listing language labels and highlights the label whose mapped code
 * equals the current selection. The label list, the label-to-code map and the current code travel
 * through the fragment arguments from newInstance. initData reads them back into fields when the
 * view is built. Clicks are reported by list position to an OnclickListener. The dialog never
 * changes its own selected code, so the caller must call setCurrentTrans to move the highlight.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.utils.DeviceUtil;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChooseLanguageDialog extends DialogFragment {

    /**
     * Labels in display order; the positions the listener receives are indices into this list.
     */
    private ArrayList<String> arrayList;
    /**
     * Maps each label to the code that is compared against currentTrans.
     */
    private LinkedHashMap<String, String> hashMap;
    private OnclickListener onclickListener;
    private String currentTrans;

    public void setCurrentTrans(String currentTrans) {
        this.currentTrans = currentTrans;
    }

    /**
     * Arguments survive fragment re-creation, while values passed through the setters are
     * overwritten by initData from these arguments each time the view is created.
     */
    public static ChooseLanguageDialog newInstance(ArrayList arrayList1, LinkedHashMap<String, String> hashMap, String currentTrans) {

        Bundle args = new Bundle();
        args.putStringArrayList("AGAR_1", arrayList1);
        args.putSerializable("AGAR_2", hashMap);
        args.putSerializable("AGAR_3", currentTrans);
        ChooseLanguageDialog fragment = new ChooseLanguageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    public void setHashMap(LinkedHashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fields must be filled before the adapter below reads them; getArguments() is used
        // without a null check, so the dialog has to be built through newInstance.
        initData();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_language, container);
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
                        // The tag is the adapter position stored in onBindViewHolder, so a
                        // recycled view always reports the row it currently shows.
                        int position = (int) v.getTag();
                        if (onclickListener != null) {
                            onclickListener.onItemClick(position);
                        }
                        // Runs after the listener, so a setCurrentTrans call made inside the
                        // listener is already applied when the rows are rebound and recolored.
                        notifyDataSetChanged();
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
                // TextUtils.equals treats two nulls as equal, so a null currentTrans highlights
                // any label that has no entry in the map.
                if (TextUtils.equals(currentTrans, para)) {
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

        return layout;
    }

    private void initData() {
        Bundle bundle = getArguments();
        arrayList = bundle.getStringArrayList("AGAR_1");
        hashMap = (LinkedHashMap<String, String>) bundle.getSerializable("AGAR_2");
        currentTrans = bundle.getString("AGAR_3");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to 70% of the screen width and 50% of its height; for example, a
            // 1080x1920 screen gives 756x960. This is done here, once the dialog and its window
            // exist.
            int width = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.7);
            int height = (int) (DeviceUtil.getScreenHeight(getContext()) * 0.5);
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.nim_shape_12_ffffff);
        }
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLanguage;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            tvLanguage = itemView.findViewById(R.id.tv_language);
        }
    }

    /**
     * Receives only the clicked position; callers resolve it against their own copy of the label
     * list.
     */
    public interface OnclickListener {
        void onItemClick(int position);
    }
}
