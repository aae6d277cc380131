/*
 * Three chat message kinds, IMAGE, TEXT and UNREAD, with no codes or labels attached.
 */
package com.norvora.base.enums

enum class ChatMessageType {
    IMAGE, TEXT, UNREAD
}
