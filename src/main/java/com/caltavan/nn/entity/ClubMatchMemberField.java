package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 报名成员的填写项 (field is the key of the member map, value the choices of a list field)
 */
public class ClubMatchMemberField implements Serializable, Cloneable {

    private String field;

    private String type;

    private String hint;

    @SerializedName("notice_title")
    private String noticeTitle;

    private List<String> value;

    @SerializedName("is_required")
    private int required;

    private String text;

    public String getField() {
        return field;
    }

    public String getType() {
        return type;
    }

    public String getHint() {
        return hint;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public List<String> getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public boolean isRequired() {
        return required == 1;
    }

    /**
     * Shallow copy, so a row of the form can take its own text.
     */
    @Override
    public ClubMatchMemberField clone() {
        try {
            return (ClubMatchMemberField) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
