// Stand-in for the IM SDK's AVChatStateObserver: events of the audio/video room the device is in.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;

import java.util.Map;

public interface AVChatStateObserver {
    /** code 200: the local user is in the room. */
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onFirstVideoFrameAvailable(String account);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onConnectionTypeChanged(int netType);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);
}
