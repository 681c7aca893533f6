/*
 * Response for a message list. A nested MessageItem holds counts, messages and top_group, and the
 * outer getters delegate to it, returning null when it is absent. getData returns the messages
 * list, so getDatas and isEmptyList in Response look only at messages, not at counts. The
 * top-level fields unread_num, favorite_users and groups sit beside the data.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Message;

import java.util.List;
import java.util.Map;

public class MessagesResponse extends Response {

    public int unread_num;

    private List<String> favorite_users;
    private List<String> groups;

    private MessageItem data;


    @Override
    public List<Message> getData() {
        return getMessages();
    }

    public List<Message> getCounts() {
        return data==null?null:data.getCounts();
    }

    /**
     * Does nothing when data is null, so counts set before setMessageItem are lost; call
     * setMessageItem first.
     */
    public void setCounts(List<Message> counts) {
        if(data!=null){
            data.setCounts(counts);
        }
    }

    public void setMessageItem(MessageItem data){
        this.data = data;
    }

    public List<Message> getMessages() {
        return data==null?null:data.getMessages();
    }

    public List<Map<String, String>> getTops() {
        return data==null?null:data.getTops();
    }

    public class MessageItem {
        private List<Message> counts;
        private List<Message> messages;
        private List<Map<String, String>> top_group;

        public List<Message> getCounts() {
            return counts;
        }

        public void setCounts(List<Message> counts) {
            this.counts = counts;
        }

        public List<Message> getMessages() {
            return messages;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public List<Map<String, String>> getTops() {
            return top_group;
        }

    }
    public List<String> getFavorite_users() {
        return favorite_users;
    }

    public List<String> getGroups() {
        return groups;
    }
}
