/*
 * Holds a staff verification record: club, user and member links, a status, step progress,
 * personal details, and the ID card and contract strings. Most fields have setters so code can
 * fill or edit the record, while id and member have only getters and come only from
 * deserialisation. step and editStep are bit masks in which each of the three steps owns one bit.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 人员认证 (step and edit_step are bit flags 1, 2, 4 of the three steps)
 */
public class PersonnelAuth implements Serializable {

    private int id;

    private Club club;

    private User user;

    /**
     * member has a getter but no setter, so it is only ever set by deserialisation.
     */
    private ClubMember member;

    private int status;

    /**
     * Bit mask of steps: with bits 1, 2 and 4, a value of 5 marks steps one and three, (step & 2)
     * != 0 tests step two, and 7 means all three are set.
     */
    private int step;

    /**
     * Uses the same bit layout as step and is read from the JSON key edit_step.
     */
    @SerializedName("edit_step")
    private int editStep;

    private String name;

    /**
     * Gson maps id_card_num onto this field, and the accessors keep the idNUm spelling.
     */
    @SerializedName("id_card_num")
    private String idNUm;

    private String phone;

    private String email;

    private String duty;

    /**
     * The JSON keys id_card_front and id_card_back map onto these camelCase fields, and contract
     * is a plain string with no annotation.
     */
    @SerializedName("id_card_front")
    private String idCardFront;

    @SerializedName("id_card_back")
    private String idCardBack;

    private String contract;

    public int getId() {
        return id;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ClubMember getMember() {
        return member;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getEditStep() {
        return editStep;
    }

    public void setEditStep(int editStep) {
        this.editStep = editStep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNUm() {
        return idNUm;
    }

    public void setIdNUm(String idNUm) {
        this.idNUm = idNUm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }
}
