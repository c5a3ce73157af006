/*
 * Backs the chat's message list and maps each message to a view type. The view type is the index
 * of the message's row class in the list MsgViewHolderFactory.getAllViewHolders gave at
 * construction. Rows are keyed by message uuid. Two side maps, also keyed by uuid, hold attachment
 * progress and backend read records, and rows read them while binding. Multi-select keeps a set of
 * checked uuids, which setMultiSelectState empties on every switch.
 */
package com.netease.nim.uikit.business.session.module.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.api.bean.MessageRecordData;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's message rows, one view type per row class, with the attachments' transfer progress
 * and the read counts of the sent team messages.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    /**
     * A snapshot of the factory's row classes, taken once in the constructor. A position in it is
     * both the view type and the key given to addItemType.
     */
    private final List<Class<? extends MsgViewHolderBase>> holderClasses;
    private final Map<String, Float> progresses = new HashMap<>();
    private final Map<String, MessageRecordData> readRecords = new HashMap<>();
    private boolean multiSelect;
    private final java.util.Set<String> checked = new java.util.HashSet<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
        holderClasses = MsgViewHolderFactory.getAllViewHolders();
        for (int i = 0; i < holderClasses.size(); i++) {
            // Every row class is registered under its index, and all share the outer layout
            // nim_message_item. Each row inflates its own content into that layout.
            addItemType(i, R.layout.nim_message_item, holderClasses.get(i));
        }
    }

    @Override
    protected int getViewType(IMMessage message) {
        // Finds the message's row class and returns its index in the snapshot. For example, a
        // plain text message gives 0, because getAllViewHolders always puts MsgViewHolderText
        // first.
        return holderClasses.indexOf(MsgViewHolderFactory.getViewHolderByType(message));
    }

    @Override
    protected String getItemKey(IMMessage message) {
        return message.getUuid();
    }

    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        // A message with no progress event yet reads as 0.
        return progress == null ? 0 : progress;
    }

    /** Who has read the message, as the backend last counted it (null: not counted yet). */
    public MessageRecordData getReadRecord(IMMessage message) {
        return readRecords.get(message.getUuid());
    }

    public void putReadRecords(List<MessageRecordData> records) {
        for (MessageRecordData record : records) {
            // Keyed by the record's message id, which has to equal the IMMessage uuid for
            // getReadRecord to find it. A later record for the same id replaces the earlier one.
            readRecords.put(record.getMessageId(), record);
        }
    }

    public void putProgress(AttachmentProgress progress) {
        // Stores a fraction from 0 to 1, for example 512 of 2048 bytes gives 0.25. A total of zero
        // or less gives 0 instead of dividing by it.
        progresses.put(progress.getUuid(), progress.getTotal() <= 0 ? 0 : (float) progress.getTransferred() / progress.getTotal());
    }

    /** Enters or leaves multi-select: each row shows a check box, none checked. */
    @Override
    public void setMultiSelectState(boolean selected) {
        multiSelect = selected;
        // Clearing here means re-entering multi-select starts with nothing checked.
        // notifyDataSetChanged then rebinds every row, so each check box shows or hides.
        checked.clear();
        super.setMultiSelectState(selected);
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isChecked(IMMessage message) {
        return checked.contains(message.getUuid());
    }

    public void toggleChecked(IMMessage message) {
        // Set.remove returns false when the uuid was absent, so one call either unchecks or
        // checks.
        if (!checked.remove(message.getUuid())) {
            checked.add(message.getUuid());
        }
    }

    /** The checked messages, in the list's order. */
    public List<IMMessage> getCheckedMessages() {
        List<IMMessage> result = new java.util.ArrayList<>();
        // Walks the adapter data rather than the set, so the result follows list order and leaves
        // out checked uuids that are no longer in the list.
        for (IMMessage m : getData()) {
            if (checked.contains(m.getUuid())) {
                result.add(m);
            }
        }
        return result;
    }
}
