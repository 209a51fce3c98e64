/*
 * Lists member roles with numeric codes; fromCode maps 1 to Admin, 2 to Creator and every other
 * value, including unknown ones, to Member.
 */
package com.elvavo.chat.room;

public enum ElvavoChatMemberRole {
    Member(0),
    Admin(1),
    Creator(2);

    private final int code;

    private ElvavoChatMemberRole(int code) {
        this.code = code;
    }

    public static ElvavoChatMemberRole fromCode(int code) {
        if (code == 1) {
            return Admin;
        } else if (code == 2) {
            return Creator;
        }

        return Member;
    }

    public int getCode() {
        return this.code;
    }
}
