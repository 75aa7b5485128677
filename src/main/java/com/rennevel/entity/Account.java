/*
 * Keeps one process-wide account record. getI hands out a single lazily created instance,
 * setAccount fills it from a JSON object, and the getters and setters read or change single
 * fields. Until setAccount or a setter runs, id and username hold their preset initial values and
 * the other four fields are null.
 */
package com.rennevel.entity;

import org.json.JSONObject;

public class Account {

    private static Account _I;

    private String         id        = "902BA3822BC321FEF6875668F6F6F0AA27E9944AA38C3183CECA5942B8E247DB2598dc23";
    private String         username  = "test";

    private String         headImg;
    private String         vipStatus;

    private String         creditLimit;

    private String         creditRating;

    /**
     * Private, so getI is the only way to obtain an Account.
     */
    private Account() {
    }

    /**
     * Copies id, username, headImg, vipStatus, creditRating and creditLimit in that order, each as
     * the toString of the raw value, so a JSON null arrives as the text "null". A missing key
     * makes get throw, and the empty catch swallows it. Fields copied before the failure keep
     * their new values and the rest keep their old ones: a reply without headImg updates only id
     * and username.
     */
    public void setAccount(JSONObject jobj) {
        try {
            this.setId(jobj.get("id").toString());
            this.setUsername(jobj.get("username").toString());
            this.setHeadImg(jobj.get("headImg").toString());
            this.setVipStatus(jobj.get("vipStatus").toString());
            this.setCreditRating(jobj.get("creditRating").toString());
            this.setCreditLimit(jobj.get("creditLimit").toString());

        } catch (Exception e) {

        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getCreditRating() {
        return creditRating;
    }

    public void setCreditRating(String creditRating) {
        this.creditRating = creditRating;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; nothing
     * resets it, so every caller shares one account state.
     */
    public static Account getI() {
        if (_I == null) _I = new Account();
        return _I;
    }

}
