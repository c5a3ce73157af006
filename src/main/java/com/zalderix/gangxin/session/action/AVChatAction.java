/*
 * Input-panel action that starts a team audio or video conference after checking with the server.
 * A tap checks the network, then posts the session account as teamId to "im/rooms" on an IO thread
 * and handles the reply on the main thread. If the server reports a room already running, or the
 * local team chat profile reports an ongoing chat, a toast explains why; otherwise a menu asks for
 * video or voice. The chosen branch checks the network again and the matching permissions before
 * AVChatKit places the outgoing call.
 */
package com.zalderix.gangxin.session.action;

import android.Manifest;
import android.widget.Toast;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.MenuDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nim.uikit.gxnetwork.model.ReqRooms;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 实时语音动作
 * <p/>
 */
public class AVChatAction extends BaseAction {

    /**
     * Set from the constructor; the call type actually placed comes from the menu choice, not from
     * this field.
     */
    private AVChatType avChatType;
    /**
     * Video needs the camera on top of the microphone and storage permissions that voice also
     * needs.
     */
    private final String[] PERMISSIONS_VEDIO = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final String[] PERMISSIONS_AUDIO = new String[]{

            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static, so it is shared by every instance; each showDialog replaces it, and the click
     * listener dismisses whatever dialog the field holds at that moment.
     */
    public static transient MenuDialog dialog;

    public AVChatAction(AVChatType type) {
        // AUDIO gets the audio icon and label; every other type gets the video ones.
        super(type == AVChatType.AUDIO ? R.drawable.message_plus_audio_chat_selector : R.drawable.message_plus_video_chat_selector,
                type == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = type;
    }

    @Override
    public void onClick() {
        // Checked before the server request so an offline tap fails at once with a toast rather
        // than a network error.
        if (NetworkUtil.isNetAvailable(getActivity())) {

            getAVChatTipsRequest();
        } else {
            Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 判断会议是否处于激活状态之中 状态
     */
    private void getAVChatTipsRequest() {

        // The session account is sent as the team id, so this action expects to sit in a team
        // session.
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("teamId", getAccount());

        // HttpFunc turns the raw HttpResult into a ReqRooms; a failure there or in the request
        // goes to the error consumer, which shows the throwable's message.
        HttpMethods.getInstance()
                .mApi.postBody("im/rooms", HttpMethods.mGson.toJson(map))// 判断是否在房间里
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ReqRooms>(new TypeToken<HttpResult<ReqRooms>>() {
                }.getType()))
                .subscribe(new Consumer<ReqRooms>() {
                    @Override
                    public void accept(ReqRooms rooms) throws Exception {
                        // The reply may arrive after the screen has gone, so a null activity drops
                        // the result instead of showing a toast on it.
                        if (getActivity() == null) return;
                        // A stats value of 2 means a conference already runs for this team; the
                        // server check wins over the local chat check that follows.
                        if (rooms.getStats() == 2)//表示已经在开了 房间
                            Toast.makeText(getActivity(), "抱歉，暂时无法进行音视频会议\n已经有一个会议正在进行中", Toast.LENGTH_LONG)
                                    .show();
                        else if (TeamAVChatProfile.sharedInstance().isELChatting(false)) {
                            Toast.makeText(getActivity(), "您已经在一个会议中", Toast.LENGTH_SHORT).show();
                        } else {
                            showDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    }
                });


    }

    /**
     * 展示选择：视频会议还是语音会议
     */
    private void showDialog() {

        // The menu texts double as keys: the click handler compares against these exact strings,
        // so changing one here means changing it there too.
        ArrayList<String> items = new ArrayList<String>();
        items.add("视频会议");
        items.add("语音会议");

        dialog = new MenuDialog(getActivity(), items, new MenuDialog.MenuDialogOnButtonClickListener() {
            @Override
            public void onButtonClick(String text) {
                // The dialog is closed before any check, so a failed network or permission check
                // leaves no menu open and the user must tap the action again.
                dialog.dismiss();
                if (text.equals("视频会议")) {
                    if (NetworkUtil.isNetAvailable(getActivity())) {
                        // Request code 1 is used for both branches; when permission is still
                        // missing, nothing is started on this click.
                        if (CheckPermissionUtils.checkedPermission(PERMISSIONS_VEDIO, 1, getActivity())) {
                            startAudioVideoCall(AVChatType.VIDEO);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    }
                } else if (text.equals("语音会议")) {
                    if (NetworkUtil.isNetAvailable(getActivity())) {
                        if (CheckPermissionUtils.checkedPermission(PERMISSIONS_AUDIO, 1, getActivity())) {
                            startAudioVideoCall(AVChatType.AUDIO);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    public void startAudioVideoCall(AVChatType type) {
        // The session account is the callee, and its display name is looked up through
        // UserInfoHelper for the call screen.
        AVChatKit.outgoingCall(getActivity(), getAccount(), UserInfoHelper.getUserDisplayName(getAccount()), type.getValue(), AVChatActivity.FROM_INTERNAL);
    }
}
