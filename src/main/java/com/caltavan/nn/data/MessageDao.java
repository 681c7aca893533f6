/*
 * Stores chat messages and their read state. They can be looked up by id, within a group or chat,
 * by type, by position, or as unread. Messages can be saved, updated, deleted, archived, and
 * marked read, unread or sent, and countUnread returns the number unread.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.Message;

import java.util.List;

public interface MessageDao {
    Message getMessage(int id);
    Message getMessageInGroup(int groupId, int messageId);
    Message getMessageInChat(int chatId, int groupId, int messageId);
    List<Message> getMessages();
    List<Message> getMessagesByIds(int... ids);
    void saveMessage(Message message);
    void saveMessages(List<Message> messages);
    Message findMessage(int type, int id);
    List<Message> getMessagesOf(int type);
    void clearMessages();
    void deleteMessage(Message message);
    void deleteMessages(List<Message> messages);
    Message getMessageAt(int position);
    Message updateMessage(Message message);
    List<Message> getUnreadMessages();
    Message addMessage(Message message);
    void clearAllMessages();
    void close();
    void markRead(Message message);
    void markAllRead();
    void markUnread(Message message);
    int countUnread();
    void markSent(Message message);
    void archiveMessage(Message message);
}
