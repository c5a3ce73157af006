/*
 * Bundles several chat messages into one attachment. createItem copies what each IMMessage needs
 * into an Item, addItem appends it to the shared Data, and toJson writes that Data under "data"
 * next to TYPE. fromJson replaces the Data with the parsed object. Data also moves between screens
 * as a Parcelable by writing itself as a single JSON string. Every accessor on the outer class
 * reads or writes the same Data instance, so getMessages returns the live list that addItem grows.
 */
package com.netease.nim.uikit.business.recent.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages forwarded together as one ("聊天记录"): a title and, per message, its type (0 text,
 * 1 image, 6 file), sender, text or file name, file url, picture size, extension and time.
 */
public class MultiForwardAttachment implements MsgAttachment {

    public static final int TYPE = 102;

    /**
     * Created up front, so addItem and setTitle work on a new attachment before any fromJson.
     * fromJson then swaps in a different instance.
     */
    private Data data = new Data();

    public static Item createItem(IMMessage message) {
        Item item = new Item();
        // Stores the enum's numeric value rather than the enum itself, so the item round-trips
        // through JSON as a plain int.
        item.messageType = message.getMsgType().getValue();
        item.fromAccid = message.getFromAccount();
        // The display name is resolved once, when the item is built. Later changes to the user's
        // name do not reach the forwarded copy.
        item.from = UserInfoHelper.getUserDisplayName(message.getFromAccount());
        item.timestamp = message.getTime();
        // Starts as the message text and is replaced below by the file's display name when the
        // message carries a file.
        item.text = message.getContent();
        // Images pass this check too, since the nested test treats ImageAttachment as a kind of
        // FileAttachment. Width and height are filled only for images and stay 0 for other files.
        if (message.getAttachment() instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) message.getAttachment();
            item.text = file.getDisplayName();
            item.fileUrl = file.getUrl();
            item.fileExtention = file.getExtension();
            if (file instanceof ImageAttachment) {
                item.width = ((ImageAttachment) file).getWidth();
                item.height = ((ImageAttachment) file).getHeight();
            }
        }
        return item;
    }

    public void addItem(Item item) {
        // Keeps call order, and nothing sorts the list by timestamp afterwards.
        data.messages.add(item);
    }

    public void setTitle(String title) {
        data.title = title;
    }

    public String getTitle() {
        return data.title;
    }

    public List<Item> getMessages() {
        return data.messages;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put("data", JSONObject.toJSON(data));
        return json.toJSONString();
    }

    public static MultiForwardAttachment fromJson(JSONObject json) {
        MultiForwardAttachment attachment = new MultiForwardAttachment();
        // fastjson uses the no-argument Data constructor, so JSON without a "messages" key keeps
        // the empty list instead of null.
        attachment.data = json.toJavaObject(Data.class);
        return attachment;
    }

    /** The title and the messages, handed to the detail screen. */
    public static class Data implements Parcelable {
        private String title;
        private List<Item> messages = new ArrayList<>();

        /**
         * Needed by fastjson in fromJson and by the parcel creator, which both build Data without
         * arguments.
         */
        public Data() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Item> getMessages() {
            return messages;
        }

        public void setMessages(List<Item> messages) {
            this.messages = messages;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the whole Data as one JSON string rather than field by field.
            // createFromParcel must read back exactly that one string.
            dest.writeString(JSONObject.toJSONString(this));
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                // Parses the string written above. Fields reach the object only through the public
                // setters.
                return JSONObject.parseObject(in.readString(), Data.class);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * One forwarded message. Its fields are private and reach JSON only through the getters and
     * setters, so each new field needs both.
     */
    public static class Item {
        private int messageType;
        private String text;
        private String from;
        private String fromAccid;
        private String fileUrl;
        /**
         * Set only for image messages; width and height stay 0 otherwise.
         */
        private int width;
        private int height;
        private String fileExtention;
        private long timestamp;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFromAccid() {
            return fromAccid;
        }

        public void setFromAccid(String fromAccid) {
            this.fromAccid = fromAccid;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getFileExtention() {
            return fileExtention;
        }

        public void setFileExtention(String fileExtention) {
            this.fileExtention = fileExtention;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
