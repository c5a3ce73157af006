// Stand-in for the IM SDK's QueryDirectionEnum: which side of the anchor MsgService.queryMessageListEx reads.
package com.netease.nimlib.sdk.msg.constant;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
