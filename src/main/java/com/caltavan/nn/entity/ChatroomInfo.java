/*
 * Describes one chat room: id, name, description, face URL, type, member count and an im_type
 * string. The string fields start as empty strings, so a fresh instance returns "" rather than
 * null until a setter stores something else, while type and member_num start at 0.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class ChatroomInfo implements Serializable {

    private String id = "";
    private String name = "";
    private String des = "";
    private String face_url = "";
    private int type = 0;
    private int member_num;
    private String im_type = "";

    public int getMemberNum() {
        return member_num;
    }

    public void setMemberNum(int member_num) {
        this.member_num = member_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The introduction accessors read and write the des field, since there is no separate
     * introduction field.
     */
    public String getIntroduction() {
        return des;
    }

    public void setIntroduction(String des) {
        this.des = des;
    }

    public String getFaceUrl() {
        return face_url;
    }

    public void setFaceUrl(String face_url) {
        this.face_url = face_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIm_type() {
        return im_type;
    }

    public void setIm_type(String im_type) {
        this.im_type = im_type;
    }
}
