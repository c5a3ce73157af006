// Stand-in for the IM SDK's AVChatManager: a plain stand-in of the audio/video engine that lets the call screens
// run. Rooms are kept in memory: joining one tells the state observers about the users already there, and other
// users join, leave or send control commands through standin/StandInServer (joinRoom, leaveRoom,
// controlCommand). No media flows; the switches (mute, camera, speaker, video, renderers, parameters) are
// recorded and can be read back.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nrtc.video.render.IVideoRender;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Map<String, Long> chatIds = new HashMap<>();
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, IVideoRender> remoteRenders = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final List<Byte> sentCommands = new ArrayList<>();
    private String room;
    private long chatSeq;
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speaker;
    private AVChatCameraCapturer capturer;
    private IVideoRender localRender;

    protected AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** The permissions a call needs that are not granted yet. */
    public List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    /** The engine starts with the speaker on. */
    public synchronized void enableRtc() {
        rtcEnabled = true;
        speaker = true;
    }

    public synchronized void disableRtc() {
        rtcEnabled = false;
    }

    public synchronized void enableVideo() {
        videoEnabled = true;
    }

    public synchronized void disableVideo() {
        videoEnabled = false;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public synchronized <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.put(key.name(), value);
    }

    public synchronized void startVideoPreview() {
        previewing = true;
    }

    public synchronized void stopVideoPreview() {
        previewing = false;
    }

    /**
     * The mirror and scalingType arguments are ignored in this stub, while the SDK uses them for
     * how the local video is drawn. Only the renderer is kept, and a texture renderer is tagged
     * with the signed-in account.
     */
    public synchronized void setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
        if (render instanceof AVChatTextureViewRenderer) {
            ((AVChatTextureViewRenderer) render).setAccount(StandInServer.actor());
        }
    }

    /**
     * The mirror and scalingType arguments are ignored here too. A null render only drops the
     * account's entry, and a texture renderer is tagged with the account it shows.
     */
    public synchronized void setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
        if (render == null) {
            remoteRenders.remove(account);
        } else {
            remoteRenders.put(account, render);
            if (render instanceof AVChatTextureViewRenderer) {
                ((AVChatTextureViewRenderer) render).setAccount(account);
            }
        }
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public synchronized void muteRemoteAudio(String account, boolean mute) {
        remoteAudioMuted.put(account, mute);
    }

    public synchronized boolean isRemoteAudioMuted(String account) {
        Boolean m = remoteAudioMuted.get(account);
        return m != null && m;
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    /** Records the command; the other members of the room are played by the server side. */
    public void sendControlCommand(long chatId, byte command, final AVChatCallback<Void> callback) {
        // The chatId argument is ignored in this stub and the command reaches no other member: the
        // byte is only appended to sentCommands, and the callback gets success even when the
        // device is in no room. The SDK, by contrast, sends the command to the other members of
        // the call.
        synchronized (this) {
            sentCommands.add(command);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        synchronized (this) {
            stateObservers.remove(observer);
            if (register) {
                stateObservers.add(observer);
            }
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        synchronized (this) {
            controlObservers.remove(observer);
            if (register) {
                controlObservers.add(observer);
            }
        }
    }

    /** Enters the room (made on first join): the callback gets the call, the state observers the users present. */
    public void joinRoom2(final String roomId, AVChatType type, final AVChatCallback<AVChatData> callback) {
        final String me = StandInServer.actor();
        if (me == null || roomId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed(ResponseCode.RES_NOT_LOGIN);
                    }
                }
            });
            return;
        }
        final List<String> present;
        final AVChatData data;
        synchronized (this) {
            Set<String> users = users(roomId);
            present = new ArrayList<>(users);
            present.remove(me);
            users.add(me);
            room = roomId;
            Long id = chatIds.get(roomId);
            if (id == null) {
                id = ++chatSeq;
                chatIds.put(roomId, id);
            }
            data = new AVChatData(id, me, type, roomId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                for (AVChatStateObserver o : stateObservers()) {
                    o.onJoinedChannel(200, null, null, 0);
                    for (String u : present) {
                        o.onUserJoined(u);
                    }
                }
            }
        });
    }

    public void leaveRoom2(String roomId, final AVChatCallback<Void> callback) {
        synchronized (this) {
            users(roomId).remove(StandInServer.actor());
            if (roomId != null && roomId.equals(room)) {
                room = null;
                remoteRenders.clear();
                localRender = null;
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    // ---- what the call screens switched, for runs and tests ----

    public synchronized boolean isRtcEnabled() {
        return rtcEnabled;
    }

    public synchronized boolean isVideoEnabled() {
        return videoEnabled;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized boolean isSpeaker() {
        return speaker;
    }

    public synchronized AVChatCameraCapturer getCapturer() {
        return capturer;
    }

    public synchronized IVideoRender getLocalRender() {
        return localRender;
    }

    public synchronized IVideoRender getRemoteRender(String account) {
        return remoteRenders.get(account);
    }

    public synchronized Object getParameter(AVChatParameters.Key<?> key) {
        return parameters.get(key.name());
    }

    public synchronized List<Byte> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }

    /** The room the device is in, null if none. */
    public synchronized String getRoom() {
        return room;
    }

    public synchronized List<String> getRoomUsers(String roomId) {
        return new ArrayList<>(users(roomId));
    }

    // ---- server side (through StandInServer) ----

    public void remoteJoin(final String roomId, final String account) {
        boolean here;
        synchronized (this) {
            here = users(roomId).add(account) && roomId.equals(room);
        }
        if (here) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (AVChatStateObserver o : stateObservers()) {
                        o.onUserJoined(account);
                        o.onFirstVideoFrameAvailable(account);
                    }
                }
            });
        }
    }

    public void remoteLeave(final String roomId, final String account) {
        boolean here;
        synchronized (this) {
            here = users(roomId).remove(account) && roomId.equals(room);
        }
        if (here) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (AVChatStateObserver o : stateObservers()) {
                        o.onUserLeave(account, 0);
                    }
                }
            });
        }
    }

    public void remoteControl(String account, byte command) {
        final AVChatControlEvent event;
        final List<Observer<AVChatControlEvent>> now;
        synchronized (this) {
            Long id = room == null ? null : chatIds.get(room);
            event = new AVChatControlEvent(id == null ? 0 : id, account, command);
            now = new ArrayList<>(controlObservers);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<AVChatControlEvent> o : now) {
                    o.onEvent(event);
                }
            }
        });
    }

    public synchronized void reset() {
        stateObservers.clear();
        controlObservers.clear();
        rooms.clear();
        chatIds.clear();
        remoteAudioMuted.clear();
        remoteRenders.clear();
        parameters.clear();
        sentCommands.clear();
        room = null;
        rtcEnabled = videoEnabled = previewing = localAudioMuted = localVideoMuted = speaker = false;
        capturer = null;
        localRender = null;
    }

    private Set<String> users(String roomId) {
        Set<String> s = rooms.get(roomId);
        if (s == null) {
            s = new LinkedHashSet<>();
            rooms.put(roomId, s);
        }
        return s;
    }

    private synchronized List<AVChatStateObserver> stateObservers() {
        return new ArrayList<>(stateObservers);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
