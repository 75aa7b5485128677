/*
 * Holds the state of one application item: an id, name and order, flags for image, phone-data and
 * authentication checks, the links that go with them, a prompt message, a contacts flag and a face
 * status string. All fields are private with plain accessors and no logic, so booleans stay false
 * and strings null until a setter runs.
 */
package com.rennevel.entity;

public class ApplyBorrow {
    /**
     * The accessors are isUser and setUser, so bean-style tools name this property user rather
     * than isUser.
     */
    private boolean isUser;

    private String id;
    private String name;
    /**
     * Kept as a String, so any sorting by it compares text: "10" comes before "9".
     */
    private String order;
    //图片
    private boolean imageFlay;//是否有图片认证
    private String  url;//跳转连接

    private boolean status;//电话数据
    /**
     * A String field whose name begins with get, so its getter becomes getGetPhoneRecord while the
     * bean property is getPhoneRecord.
     */
    private String getPhoneRecord; // 跳转连接


    //认证
    private boolean   userFlay;//是否认证
    private boolean   dataFlay; //认证是否成功
    private boolean   authenticateFlay;// 能否补认证
    private String authUrl;//补认证
    private boolean userIsauth;

    private String authMsg; // 有问题提示
    /**
     * Read through isGetContacts and written through setGetContacts, following the boolean field's
     * own name.
     */
    private boolean getContacts;//是否可以获取通讯录
    /**
     * Held as free text, unlike the boolean check flags beside it; this class assigns no meaning
     * to its values.
     */
    private String faceIdStatus;
    public boolean isGetContacts() {
        return getContacts;
    }

    public void setGetContacts(boolean getContacts) {
        this.getContacts = getContacts;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public void setAuthMsg(String authMsg) {
        this.authMsg = authMsg;
    }

    public String  getGetPhoneRecord() {
        return getPhoneRecord;
    }

    public void setGetPhoneRecord(String  getPhoneRecord) {
        this.getPhoneRecord = getPhoneRecord;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public boolean isImageFlay() {
        return imageFlay;
    }

    public void setImageFlay(boolean imageFlay) {
        this.imageFlay = imageFlay;
    }

    public boolean isUserFlay() {
        return userFlay;
    }

    public void setUserFlay(boolean userFlay) {
        this.userFlay = userFlay;
    }

    public boolean isDataFlay() {
        return dataFlay;
    }

    public void setDataFlay(boolean dataFlay) {
        this.dataFlay = dataFlay;
    }

    public boolean isAuthenticateFlay() {
        return authenticateFlay;
    }

    public void setAuthenticateFlay(boolean authenticateFlay) {
        this.authenticateFlay = authenticateFlay;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public boolean isUserIsauth() {
        return userIsauth;
    }

    public void setUserIsauth(boolean userIsauth) {
        this.userIsauth = userIsauth;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceIdStatus() {
        return faceIdStatus;
    }

    public void setFaceIdStatus(String faceIdStatus) {
        this.faceIdStatus = faceIdStatus;
    }
}
