// Stand-in for the IM SDK's TeamFieldEnum: the team fields that createTeam and updateTeam set.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, ICON, Introduce, Announcement, Extension, VerifyType
}
