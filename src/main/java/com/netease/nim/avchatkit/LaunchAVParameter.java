/*
 * Carries one incoming call, team meeting or one-to-one, as a Parcelable, so that
 * TeamAVChatProfile's invite observer can put it in an intent extra for AVChatReceiver. The team
 * flag tells which constructor made it: a meeting fills its own fields, while a one-to-one call
 * keeps the AVChatData and copies its caller and type out of it.
 */
package com.netease.nim.avchatkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;

/**
 * What an incoming-call broadcast carries to AVChatReceiver: a team meeting (team, room,
 * invited accounts, caller, audio or video type) or a one-to-one call (its AVChatData).
 */
public class LaunchAVParameter implements Parcelable {
    /**
     * True only from the meeting constructor; a one-to-one call keeps the default false.
     */
    private boolean team;
    private String teamId;
    private String roomName;
    /**
     * In an invite built by AVChatKit.outgoingCall the caller comes first, then the team's other
     * members.
     */
    private ArrayList<String> accounts;
    private String teamName;
    private String caller;
    private int type;
    private AVChatData chatData;

    /** A team meeting. */
    public LaunchAVParameter(String teamId, String roomName, ArrayList<String> accounts, String teamName,
                             String caller, int type) {
        this.team = true;
        this.teamId = teamId;
        this.roomName = roomName;
        this.accounts = accounts;
        this.teamName = teamName;
        this.caller = caller;
        this.type = type;
    }

    /** A one-to-one call. */
    public LaunchAVParameter(AVChatData chatData) {
        this.chatData = chatData;
        this.caller = chatData.getAccount();
        // A null chat type becomes 0.
        this.type = chatData.getChatType() != null ? chatData.getChatType().getValue() : 0;
    }

    protected LaunchAVParameter(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them; changing one side alone
        // misreads every later field.
        team = in.readByte() != 0;
        teamId = in.readString();
        roomName = in.readString();
        // Gives null back when a null list was written, as for a one-to-one call.
        accounts = in.createStringArrayList();
        teamName = in.readString();
        caller = in.readString();
        type = in.readInt();
        // Null for a team meeting; the one-to-one data travels by Java serialization.
        chatData = (AVChatData) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte, 1 for a meeting.
        dest.writeByte((byte) (team ? 1 : 0));
        dest.writeString(teamId);
        dest.writeString(roomName);
        dest.writeStringList(accounts);
        dest.writeString(teamName);
        dest.writeString(caller);
        dest.writeInt(type);
        dest.writeSerializable(chatData);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    public static final Creator<LaunchAVParameter> CREATOR = new Creator<LaunchAVParameter>() {
        @Override
        public LaunchAVParameter createFromParcel(Parcel in) {
            return new LaunchAVParameter(in);
        }

        @Override
        public LaunchAVParameter[] newArray(int size) {
            return new LaunchAVParameter[size];
        }
    };

    public boolean isTeam() {
        return team;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getRoomName() {
        return roomName;
    }

    public ArrayList<String> getAccounts() {
        // Returns the held list itself, the same one the constructor was given, so changes through
        // it show here.
        return accounts;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getCaller() {
        return caller;
    }

    public int getType() {
        return type;
    }

    public AVChatData getChatData() {
        return chatData;
    }
}
