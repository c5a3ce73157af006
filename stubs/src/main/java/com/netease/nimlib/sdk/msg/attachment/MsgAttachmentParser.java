// Stand-in for the IM SDK's MsgAttachmentParser: rebuilds a custom attachment from its toJson text.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
