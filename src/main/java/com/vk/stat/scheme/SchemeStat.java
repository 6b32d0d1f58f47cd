/*
 * A holder for the nested EventScreen enum; the class has no other members.
 */
package com.vk.stat.scheme;

public class SchemeStat {

    /**
     * The screens the statistics name.
     */
    public enum EventScreen {
        GROUP_MEMBERS_LIST,
        FRIENDS_IN_GROUP,
        UNSURE_MEMBERS_IN_GROUP,
        SETTINGS_PRIVACY_VIDEO,
        SETTINGS_PRIVACY_VIDEO_COMMENTS
    }
}
