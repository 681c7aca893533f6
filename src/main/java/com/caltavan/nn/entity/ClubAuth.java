/*
 * Holds one club certification request: the auth type, club, status, step and edit_step, the
 * company name, address and business license, the corporation name with duty, email and phone, and
 * both ID card images as text. Fields with a SerializedName annotation map a snake_case JSON key
 * onto a camelCase field when Gson reads or writes them. Every field except step has a setter.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 俱乐部认证 (step and edit_step are bit flags 1, 2, 4 of the three steps)
 */
public class ClubAuth implements Serializable {

    private int id;

    /**
     * Renaming the Java field keeps the JSON key auth_type; only the annotation value decides the
     * key.
     */
    @SerializedName("auth_type")
    private int authType;

    private Club club;

    private int status;

    /**
     * Read-only here, unlike editStep; no code in this class tests its bits.
     */
    private int step;

    /**
     * If the flags are 1, 2 and 4 as the class comment gives, a value of 3 marks the first two
     * steps and 7 all three; setEditStep takes any int without checking it.
     */
    @SerializedName("edit_step")
    private int editStep;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("company_address")
    private String companyAddress;

    @SerializedName("business_license")
    private String businessLicense;

    @SerializedName("corporation_name")
    private String corporationName;

    private String duty;

    private String email;

    private String phone;

    /**
     * Held as text, like idCardBack and businessLicense; nothing here checks its form.
     */
    @SerializedName("id_card_front")
    private String idCardFront;

    @SerializedName("id_card_back")
    private String idCardBack;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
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

    public int getEditStep() {
        return editStep;
    }

    public void setEditStep(int editStep) {
        this.editStep = editStep;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
}
