/*
 * Plays incoming audio chat messages through a process-wide singleton, one at a time. After an
 * unread incoming message it keeps going through the later unread incoming audio messages of the
 * same list. init must run first to build the AudioPlayer2 and register MediaCallbackImpl, and
 * setMediaCallback must supply the app's Callback before playback or download events arrive,
 * because those paths call mCallback directly. startPlay either plays a file already on disk or
 * starts an SDK download whose DownloadCallback resumes playback on the main thread if that
 * message is still the one awaited. Player events come back through MediaCallbackImpl, which
 * forwards them and then plays the next queued message or resets mItem and the queue.
 */
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.zalderix.common.utils.FileLogUtils;
import com.zalderix.common.utils.SimpleLinkedList;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.java.visitor.PredicateVisitor;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AudioPlayManager {
	private static final String TAG = "AudioPlayer";

	/**
	 * Null until init and again after release; isValid and both play entry points test it before
	 * use.
	 */
	private AudioPlayer2 mPlayer;
	/** current playing */
	private IMMessage mItem;

	private Context mAppContext;
	/** 下载中的消息列表. */
	private final List<IMMessage> mDownLoadings = new ArrayList<>(3);
	/**
	 * App-supplied listener, set through setMediaCallback; MediaCallbackImpl and onDownloadFailed
	 * call it without a null check.
	 */
	private Callback mCallback;
	/** 下载继续播放的 */
	private volatile IMMessage mDownloadContinuePlayMsg;

	/**
	 * Handed to each Callback in setMediaCallback; it reads this manager's fields at call time, so
	 * its answers follow the current playback.
	 */
	private final DefaultProvider mProvider = new DefaultProvider();

	/** 待播放的消息列表 */
	private final SimpleLinkedList<IMMessage> mNextMessages = new SimpleLinkedList<>();

	/**
	 * Private, so SingletonHolder.INSTANCE is the only instance.
	 */
	private AudioPlayManager() {}

	/**
	 * 是否使用听筒播放语音
	 * @param enable
	 *            true: 听筒模式；false: 扬声器模式
	 */
	public void setEarPhoneModeEnable(boolean enable) {
		int streamType = enable ? AudioManager.STREAM_VOICE_CALL
				: AudioManager.STREAM_MUSIC;
		setAudioStreamType(streamType);
	}

	public void setAudioStreamType(int streamType){
	}

	/** 停止播放并重置 */
	public void stop() {
		// Resets mItem and the queue even with no player, so the next startPlay takes the idle
		// path.
		FileLogUtils.log(TAG, "stop", "player will stop now. and reset AudioPlayManager.");
		if (mPlayer != null) {
			mPlayer.stop();
		}
		reset();
	}
	/**
	 * Like stop but calls the player's stopWithoutAbandon, and runs the follow-up synchronously
	 * after reset, so it sees mItem as null; used when switching straight to another message.
	 */
	private void stopWithoutAbandon(Runnable runnable){
		FileLogUtils.log(TAG, "stop", "player will stop now. and reset AudioPlayManager.");
		if (mPlayer != null) {
			mPlayer.stopWithoutAbandon();
		}
		reset();
		runnable.run();
	}

	/** 释放资源 */
	public synchronized void release() {
		FileLogUtils.log(TAG, "release",
				"AudioPlayManager will be released now.  Cancel download and reset AudioPlayManager");
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		reset();
		// With player and context cleared, isValid is false, so late DownloadCallbacks return
		// early; init builds a new player afterwards.
		mAppContext = null;
		if(mCallback != null){
			mCallback.release();
			mCallback = null;
		}
		mDownLoadings.clear();
		mDownloadContinuePlayMsg = null;
	}

	/**
	 * 设置播放回调。
	 * @param mCallback the callback
	 */
	public void setMediaCallback(Callback mCallback) {
		// The callback receives the provider at once, so passing null throws here.
		this.mCallback = mCallback;
		mCallback.setProvider(mProvider);
	}

	/**
	 * Only the first call, or the first after release, creates the player; later calls keep the
	 * existing context and player. The application context is stored instead of the caller's.
	 */
	public static synchronized void init(Context context) {
		context = context.getApplicationContext();
		final AudioPlayManager apm = SingletonHolder.INSTANCE;
		if (apm.mPlayer == null) {
			apm.mAppContext = context;
			apm.mPlayer = new AudioPlayer2(context);
			apm.mPlayer.setMediaCallback(new MediaCallbackImpl());
		}
	}

	public static synchronized AudioPlayManager get() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Releases resources but keeps the singleton instance, which init can rebuild.
	 */
	public static void destroy() {
		SingletonHolder.INSTANCE.release();
	}

	public boolean isPlaying() {
		return isValid() && mPlayer.isPlaying();
	}

	public IMMessage getCurrentMessage() {
		return mItem;
	}

	/**
	 * start play the audio message.
	 * @param message  the audio message must have AudioAttachment.
	 * @param allMessages
	 */
	public synchronized void startPlay(final IMMessage message, final List<IMMessage> allMessages) {
		if(mPlayer == null){
			Logger.e(TAG, "startPlay", "player not prepared");
			FileLogUtils.log(TAG, "startPlay", "player not prepared");
			return;
		}
		// Auto-continue only applies when the tapped message is incoming and not yet read;
		// replaying an already-read message plays just that one.
		final boolean isPlayNext = message.getStatus() != MsgStatusEnum.read &&
				message.getDirect() == MsgDirectionEnum.In;
		startPlay(message,isPlayNext, allMessages);
	}

	/**
	 * Three cases: when idle it starts directly; tapping the active message again only stops it,
	 * as a toggle; tapping another message stops the current one and starts the new one after
	 * reset.
	 */
	private void startPlay(final IMMessage item,final boolean isPlayNext, final List<IMMessage> nextMessages) {
		if (mItem != null) {//正在准备或者正在播放
			if(mItem.isTheSame(item)) {
				stop();
			}else {
				stopWithoutAbandon(new Runnable() {
					@Override
					public void run() {
						if(mItem != null){
							throw new IllegalStateException("current item must be null.");
						}
						if(isPlayNext) {
							setupNextMessages(nextMessages, item);
						}
						startPlayInternal(item);
					}
				});
			}
		}else {
			if(isPlayNext) {
				setupNextMessages(nextMessages, item);
			}
			startPlayInternal(item);
		}
	}
	/**
	 * A file already on disk plays at once; otherwise a download starts, or a toast shows when
	 * external storage is missing. mItem is set only on the local-file path, so it stays null
	 * while a download is pending.
	 */
	private synchronized void startPlayInternal(final IMMessage item){
		if(mPlayer == null){
			Logger.e(TAG, "startPlayInternal", "player not prepared");
			FileLogUtils.log(TAG, "startPlayInternal", "player not prepared");
			return;
		}
		final AudioAttachment file = (AudioAttachment) item.getAttachment();
		// check exists first.
		final File fileFrom = new File(file.getPathForSave());
		if(fileFrom.exists()){
			ReadItemManager.get().addReadMessage(item);
			// Clearing the awaited message keeps an older download from later starting over this
			// playback.
			mDownloadContinuePlayMsg = null;
            final AudioAttachment attachment = (AudioAttachment) item.getAttachment();
            mItem = item;
			//修改消息体 添加已读标志.
			if(isUnreadAudioMessage(item)) {
				item.setStatus(MsgStatusEnum.read);
				NIMClient.getService(MsgService.class).updateIMMessageStatus(item);
				FileLogUtils.log(TAG, "startPlayAudio ", "start play audio ok. update state to read ok.");
			}
			mPlayer.startPlay(AudioManager.STREAM_MUSIC, attachment.getPath());

		}else{
			if(!StorageUtil.isExternalStorageExist()){
				Toast.makeText(mAppContext, R.string.sdcard_not_exist_error, Toast.LENGTH_SHORT).show();
			}else {
				downloadAudio(item);
			}
		}
	}

	/**
	 * True only for the message most recently passed to downloadAudio, unless a local playback or
	 * release has cleared it since.
	 */
	private boolean shouldContinuePlay(final IMMessage item) {
		return item.isTheSame(mDownloadContinuePlayMsg);
	}

	/**
	 * A repeated request for a message already in mDownLoadings only logs and leaves the awaited
	 * message unchanged; a new request makes this message the one to auto-play when its download
	 * ends.
	 */
	public void downloadAudio(IMMessage item) {
		AudioAttachment file = (AudioAttachment) item.getAttachment();
		if(mDownLoadings.contains(item)){
			FileLogUtils.log(TAG, "downloadAudio", "already downloading. url = " + file.getUrl());
		}else {
			mDownLoadings.add(item);
			FileLogUtils.log(TAG, "downloadAudio", "start download. url = " + file.getUrl());
			mDownloadContinuePlayMsg = item;
			NIMSDK.getMsgService().downloadAttachment(item, false)
					.setCallback(new DownloadCallback(item));
		}

	}

	/** play next audio. */
	private boolean playNextAudio() {
		// Takes the head of the queue built by setupNextMessages and ends the chain at the first
		// entry not downloaded or already read. E.g. for the queue [A ready, B not downloaded, C],
		// A plays; after A completes, B is polled and fails, and reset in onPlayComplete drops C.
		final IMMessage msg = mNextMessages.pollFirst();
		if(msg != null){
			//is download success
			final boolean success = msg.getAttachStatus() == AttachStatusEnum.transferred &&
					msg.getStatus() != MsgStatusEnum.read;
			if(!success){
				FileLogUtils.log(TAG, "playNextAudio", "没有下载完成或者已读， stop play next.");
				return false;
			}
			//标记改消息已读.
			msg.setStatus(MsgStatusEnum.read);
			NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
			ReadItemManager.get().addReadMessage(msg);

			logStartPlayMessage(msg);
			startPlayInternal(msg);
			return true;
		}else {
			FileLogUtils.log(TAG, "playNextAudio", "no more msg.");
			return false;
		}
	}

	private void logStartPlayMessage(IMMessage msg) {
		FileLogUtils.log(TAG, "playNextAudio", "--------------");
		AudioAttachment attachment = (AudioAttachment) msg.getAttachment();
		FileLogUtils.log(TAG, "playNextAudio", "filePath = " + attachment.getPath());
		FileLogUtils.log(TAG, "playNextAudio", "audio file ms = " + attachment.getDuration() +
				" ,s = " + TimeUtil.getSecondsByMilliseconds(attachment.getDuration()));
		FileLogUtils.log(TAG, "playNextAudio", "message state = " + msg.getStatus());
	}

	/** reset item to null and clear list. */
	private void reset() {
		// Neither stops the player nor touches download state; callers stop the player themselves.
		FileLogUtils.log(TAG, "reset", "--------------");
		mNextMessages.clear();
		mItem = null;
	}
	public boolean isValid() {
		return mPlayer != null;
	}

	/**
	 * Queues, in list order, every incoming unread audio message after the tapped one and ignores
	 * earlier ones. E.g. [A, B tapped, C incoming unread audio, D text, E outgoing audio] queues
	 * only C.
	 */
	private void setupNextMessages(List<IMMessage> allMsgs, IMMessage item) {
		// Any earlier queue is discarded, so only the latest tap's chain is followed.
		if(mNextMessages.size() > 0){
			Logger.d(TAG, "setupNextMessages", "mNextMessages.size() > 0 (may be download failed)." +
					" clear then add new next messages.");
			//如果不为空 - 可能下载失败了。
			mNextMessages.clear();
		}

		final int size = allMsgs.size();
		/** 当前item 在list中的index */
		int index = -1;
		for (int i = 0; i<size ; i++){
			// Matching uses equals, not isTheSame; if the tapped message is not found, the queue
			// stays empty and only that message plays.
			if(allMsgs.get(i).equals(item)){
				index = i;
				break;
			}
		}
		/** 如果在list中*/
		if(index>=0) {
			while ((++index) < size){
				final IMMessage msg = allMsgs.get(index);
				if(msg.getMsgType() == MsgTypeEnum.audio
						&& msg.getDirect() == MsgDirectionEnum.In
						&& msg.getStatus() != MsgStatusEnum.read){
					mNextMessages.addLast(msg);
				}
			}
			FileLogUtils.log(TAG, "setupNextMessages", "mNextMessages.size = " + mNextMessages.size());
		}else {
			FileLogUtils.log(TAG, "setupNextMessages", "can't find next-Messages.");
		}
	}

	/**
	 * A revoked playing message stops playback and drops the whole queue. Otherwise only queued
	 * entries matching by isTheSame are removed, and an ongoing download is left running.
	 */
	public void stopPlayAudioWhenRevoke(IMMessage message) {
		if(message.isTheSame(mItem)){
			FileLogUtils.log(TAG, "stopPlayAudioWhenRevoke", "revoke current audio message");
			stop();
		}else {
			FileLogUtils.log(TAG, "stopPlayAudioWhenRevoke", "remove next message");
			mNextMessages.remove(message, new PredicateVisitor<IMMessage>() {
				@Override
				public Boolean visit_2(IMMessage iter, Object message) {
					if(iter.isTheSame((IMMessage) message)){
						return true;
					}
					return false;
				}
			});
		}
	}

	/** is need play next audio. */
	public boolean isUnreadAudioMessage(IMMessage msg) {
		// Needs a transferred attachment, so an unread message not yet downloaded returns false
		// here.
		return 	msg.getMsgType() == MsgTypeEnum.audio &&
				msg.getDirect() == MsgDirectionEnum.In &&
				msg.getAttachStatus() == AttachStatusEnum.transferred &&
				msg.getStatus() != MsgStatusEnum.read;
	}

	/** when download failed. */
	private void onDownloadFailed(IMMessage message) {
		FileLogUtils.log(TAG, "onDownloadFailed", "start mark AttachStatus = failed, Then clear next messages!");
		// The app's Callback is told so it can redraw the message. Clearing the queue ends
		// auto-continue, while mDownloadContinuePlayMsg keeps its value.
		message.setAttachStatus(AttachStatusEnum.fail);
        mCallback.updateMessageState(message);
		mNextMessages.clear();
	}


	/**
	 * Holder idiom: INSTANCE is created on first access to this class, and the JVM makes that
	 * initialization thread-safe.
	 */
	private static class SingletonHolder {
		static final AudioPlayManager INSTANCE = new AudioPlayManager();
	}
	/**
	 * Besides the player events forwarded by MediaCallbackImpl, it receives the provider, message
	 * state changes, the end of the whole chain, and teardown from release.
	 */
	public abstract static class Callback extends MediaHelper.MediaCallback{
		/* *
		 * 设置自定义的provider.
		 * @param provider
		 */
		public abstract void setProvider(Provider provider);
		/**
		 * 消息状态发生改变.
		 * @param message on change of state.
		 */
		public abstract void updateMessageState(IMMessage message);
		/**
		 * 最后一条也播放完成。
		 */
		public abstract void onFinalPlayComplete(MediaPlayer mp, IMMessage lastPlayMsg);
		/** 销毁.当apm销毁时调用. */
		public abstract void release();
	}
	/**
	 * 提供provider 提供查询相关的音频消息。
	 */
	public interface Provider{
		/* *
		 *  当前播放的IM消息。如果没有播放，则为null
		 */
		IMMessage getCurrentMessage();
		/* *
		 * 待播放的音频消息列表。
		 */
		List<IMMessage> getPendingMessages();
	}
	private class DefaultProvider implements Provider{

		@Override
		public List<IMMessage> getPendingMessages() {
			// Callers get an unmodifiable wrapper and cannot change the queue through it.
			return Collections.unmodifiableList(mNextMessages.getList());
		}

		@Override
		public IMMessage getCurrentMessage() {
			return mItem;
		}
	}
	/**
	 * 默认注册的回调。
	 */
	private static class MediaCallbackImpl extends MediaHelper.MediaCallback{

		@Override
		public void onPlayComplete(MediaPlayer mp, String path) {
			// The app's callback sees completion first. Then the next queued message starts, or,
			// when the chain ends, mItem is saved before reset clears it, so onFinalPlayComplete
			// still gets the last played message.
			AudioPlayManager apm = AudioPlayManager.get();
			apm.mCallback.onPlayComplete(mp, path);

			if(apm.playNextAudio()){
				FileLogUtils.log(TAG, "onPlayComplete", "apm.playNextAudio() success.");
			}else {
				final IMMessage lastPlayMsg = apm.mItem;
				apm.reset();
				apm.mCallback.onFinalPlayComplete(mp, lastPlayMsg);
			}
		}

		@Override
		public void onPrepareComplete(MediaPlayer mp, String path) {
			AudioPlayManager apm = AudioPlayManager.get();
			apm.mCallback.onPrepareComplete(mp, path);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Stopping before forwarding clears mItem and the queue, so an error ends the chain;
			// the app's return value goes back to the player.
			AudioPlayManager apm = AudioPlayManager.get();
			FileLogUtils.log(TAG, "onError", "left message.size = " + apm.mNextMessages.size());
			apm.stop();
			return apm.mCallback.onError(mp, what, extra);
		}

		@Override
		public void onMediaStateChanged(MediaPlayer mp, byte newState) {
			AudioPlayManager.get().mCallback.onMediaStateChanged(mp, newState);
		}
	};

	/**
	 * 下载回调.
	 */
	private static class DownloadCallback extends RequestCallbackWrapper<Void> {
		/**
		 * Holds only the message; everything else is read from the singleton when the result
		 * arrives.
		 */
		public DownloadCallback(final IMMessage message) {
			this.message = message;
		}

		private final IMMessage message;
		@Override
		public void onResult(int code, Void result, Throwable exception) {
			AudioPlayManager apm = AudioPlayManager.get();
			// Results that arrive after release are ignored.
			if(!apm.isValid()){
				return;
			}
			// Removed on every outcome, so a later downloadAudio for the same message can try
			// again.
			apm.mDownLoadings.remove(message);
			if(code == ResponseCode.RES_SUCCESS) {
				final boolean continuePlay = apm.shouldContinuePlay(message);
				FileLogUtils.log(TAG, "startPlay", "download success. continuePlay = " + continuePlay);
				if (continuePlay) {
					// Playback is posted to the main thread and the conditions are checked again
					// there, since a release, a newer download or a local play can happen before
					// the posted run.
					MainWorker.post(new Runnable() {
						@Override
						public void run() {
							if(apm.isValid() && apm.shouldContinuePlay(message)){
								apm.startPlayInternal(message);
							}
						}
					});
				}
			}else if(code == ResponseCode.RES_EXCEPTION){
				if(exception != null){
					FileLogUtils.log(TAG, "startPlay", "download exception." + Logger.toString(exception));
				}else {
					FileLogUtils.log(TAG, "startPlay", "download exception.");
				}
				// Both an exception and any other failure code mark the attachment failed and end
				// the auto-continue chain.
				apm.onDownloadFailed(message);
			}else{
				/*
				提示消息下载失败
			 	*/
				FileLogUtils.log(TAG, "startPlay", "download failed.");
				apm.onDownloadFailed(message);//如果下载音频出错，则不再播放后续消息
			}
		}
	}
}
