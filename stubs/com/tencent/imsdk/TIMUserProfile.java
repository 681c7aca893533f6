// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): a user's profile (any id is an account; nickname and face are
// the ones the app's backend stand-in keeps for the user, as the backend imports its accounts into IM, unless set through the SDK).
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    String selfSignature = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    /** A copy; a nickname or face not set through the SDK is the one the app's backend keeps for the user. */
    TIMUserProfile copy() {
        TIMUserProfile copy = new TIMUserProfile(identifier);
        String[] account = com.caltavan.backend.BackendServer.imProfile(identifier);
        copy.nickName = nickName.isEmpty() && account != null ? account[0] : nickName;
        copy.faceUrl = faceUrl.isEmpty() && account != null ? account[1] : faceUrl;
        copy.selfSignature = selfSignature;
        return copy;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
