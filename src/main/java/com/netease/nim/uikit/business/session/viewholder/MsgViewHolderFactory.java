/*
 * Maps attachment classes to row classes in a static LinkedHashMap that starts with picture and
 * audio. Lookup uses the exact runtime class of the attachment, so a subclass of a registered
 * attachment falls back to the text row. getAllViewHolders lists MsgViewHolderText first, then
 * each registered row once in registration order. MsgAdapter uses those positions as view types.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which row shows a message, by its attachment's class; the app registers its own kinds. */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();

    static {
        register(ImageAttachment.class, MsgViewHolderPicture.class);
        register(AudioAttachment.class, MsgViewHolderAudio.class);
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        // Registering the same attachment class again replaces its row but keeps its first place
        // in the map's order.
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            Class<? extends MsgViewHolderBase> cls = viewHolders.get(attachment.getClass());
            if (cls != null) {
                return cls;
            }
        }
        // A message with no attachment, or with an unregistered attachment class, uses the text
        // row.
        return MsgViewHolderText.class;
    }

    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        for (Class<? extends MsgViewHolderBase> cls : viewHolders.values()) {
            // Skips duplicates, so two attachments sharing one row class yield a single view type.
            if (!list.contains(cls)) {
                list.add(cls);
            }
        }
        return list;
    }
}
