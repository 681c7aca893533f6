/*
 * Holds one chat or notice message as a Serializable, Cloneable record. Server fields such as id,
 * content, created_at and the sender and receiver ids are matched by name, and is_notice is mapped
 * to notice through Gson. Fields like state, menu_state, mChecked and mEdit carry local send and
 * selection status. The send state is an int that the is… helpers compare against the SEND_
 * constants, and created_at can be set from a string or formatted from a Date. Two messages are
 * equal when they are the same object, or when they share the peer id that UserSession reports and
 * the same type.
 */
package com.caltavan.nn.entity;

import android.support.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Message implements Serializable, Cloneable {


    /**
     * Kept fixed so serialized copies stay readable after compatible class changes; changing it
     * makes earlier serialized Message instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -774788932398104905L;

    /**
     * The four SEND_ values are the only ones the is… helpers test. state starts at 0, so a new
     * Message reports isSuccess() as true until setState changes it.
     */
    public static final int SEND_SUCCESS = 0;
    public static final int SEND_LOADING = 1;
    public static final int SEND_FAIL = 2;
    public static final int SEND_EDIT = 3;
    public static final int TYPE_ADMIN = 5;

    public long rowid;

    public int id;

    public int can_reply;

    public int position = 0;


    public int club_id;


    /**
     * Gson reads and writes this field under the JSON key is_notice rather than its Java name.
     */
    @SerializedName("is_notice")
    public int notice;


    private int send_by_user_id;

    private int receive_by_user_id;

    private String note;

    private String name;

    private String icon;

    /**
     * Separate from iconResID below: getIconResId and setIconResId reach this field, while
     * getIconResID and setIconResID, which differ only in letter case, reach the other one.
     */
    @DrawableRes
    private int icon_res_id;

    private String content;

    public boolean getMenuState() {
        return menu_state;
    }

    public void setMenuState(boolean menuState) {
        this.menu_state = menuState;
    }

    private boolean menu_state = false;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String image;

    private String id_type_url;


    public String created_at;

    public int unread_num;

    public int is_read;

    public int type;



    public ImgHtmlTag imageHtmlTag;


    public boolean imageParse;

    private int iconResID;


    public boolean read;

    public Post post;

    public User send_user;










    private boolean mChecked;

    /**
     * Choice-edit flag read by isChoiceEdit. It is independent of state, so isEdit, which tests
     * state against SEND_EDIT, can give a different answer.
     */
    private boolean mEdit;

    public void setChoiceEdit(boolean check) {
        this.mEdit = check;
    }

    public boolean isChoiceEdit() {
        return mEdit;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    public String getId_type_url() {
        return id_type_url;
    }

    public void setId_type_url(String id_type_url) {
        this.id_type_url = id_type_url;
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconResId() {
        return icon_res_id;
    }

    public void setIconResId(int res_id) {
        this.icon_res_id = res_id;
    }

    public int getSend_by_user_id() {
        return send_by_user_id;
    }

    public void setSend_by_user_id(int send_by_user_id) {
        this.send_by_user_id = send_by_user_id;
    }

    public int getReceive_by_user_id() {
        return receive_by_user_id;
    }

    public void setReceive_by_user_id(int receive_by_user_id) {
        this.receive_by_user_id = receive_by_user_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Formats the Date with the pattern yyyy-MM-dd HH:mm:ss in the default time zone, giving a
     * 19-character string on a 24-hour clock. A new formatter is built on every call, so no
     * formatter is shared between threads.
     */
    public void setCreated_at(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        this.created_at = simpleDateFormat.format(date);
    }

    /**
     * getNum and setNum read and write unread_num; no other field backs the count.
     */
    public int getNum() {
        return unread_num;
    }

    public void setNum(int num) {
        this.unread_num = num;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state;

    public boolean isSending() {
        return state == SEND_LOADING;
    }

    public boolean isSendFail() {
        return state == SEND_FAIL;
    }

    public boolean isSuccess() {
        return state == SEND_SUCCESS;
    }
    public boolean isEdit() {
        return state == SEND_EDIT;
    }

    @Override
    public String toString() {
        // Lists only the core fields; note, image, icon_res_id, post, send_user and the selection
        // flags are left out.
        return "Message{" +
                "rowid=" + rowid +
                ", id=" + id +
                ", send_by_user_id=" + send_by_user_id +
                ", receive_by_user_id=" + receive_by_user_id +
                ", icon='" + icon + '\'' +
                ", id_type_url='" + id_type_url + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", created_at='" + created_at + '\'' +
                ", unread_num=" + unread_num +
                ", type=" + type +
                ", iconResID=" + iconResID +
                ", menu_state=" + menu_state +
                ", state=" + state +
                '}';
    }

    /**
     * True only when can_reply is exactly 1; 0, 2 or any other value means no reply.
     */
    public boolean canReply() {
        return this.can_reply == 1;
    }

    public int getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(int can_reply) {
        this.can_reply = can_reply;

    }

    /**
     * Object.clone copies fields shallowly, so the copy shares post, send_user, imageHtmlTag and
     * the strings with this message. null is returned only if super.clone throws.
     */
    @Override
    public Message clone() {
        Message o = null;
        try {
            o = (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads as identity OR (same peer id AND same type). Any
        // non-Message argument, null included, gives false. Two distinct messages with equal
        // getPeerUserId results and equal getType values compare equal whatever their id or
        // content.
        return o instanceof Message && (super.equals(o) || UserSession.getPeerUserId(this) == UserSession.getPeerUserId((Message) o) && getType() == ((Message) o).getType());
    }
}
