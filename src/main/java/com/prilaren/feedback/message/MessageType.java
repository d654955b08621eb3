/*
 * Maps a chat row kind to the int a stored message keeps and back, with TEXT as the fallback both
 * ways.
 */
package com.prilaren.feedback.message;

/**
 * Kind of a chat row; typeValue is what a stored message keeps.
 */
public enum MessageType {
    OPTION(1),
    ASK(2),
    TEXT(0);

    public final int typeValue;

    MessageType(int typeValue) {
        this.typeValue = typeValue;
    }

    public static MessageType typeForInt(int value) {
        for (MessageType type : values()) {
            if (type.typeValue == value) {
                return type;
            }
        }
        // Any unknown stored value, such as 7, reads back as TEXT.
        return TEXT;
    }

    public static int typeValueByType(MessageType type) {
        return type == null ? TEXT.typeValue : type.typeValue;
    }
}
