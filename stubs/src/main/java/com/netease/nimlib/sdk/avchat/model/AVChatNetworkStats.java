// Stand-in for the IM SDK's AVChatNetworkStats: network figures of a call member (none are measured here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
    public int rtt;
    public int lossRate;
}
