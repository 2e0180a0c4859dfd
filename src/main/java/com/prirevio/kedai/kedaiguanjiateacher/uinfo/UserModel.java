/*
 * Plain holder for the logged-in teacher's fields, which Gson sets directly. id, token and account
 * are read-only here; name, avatar and sex have setters so local edits can change the stored
 * model. The id is what the logout and feedback requests send.
 */
package com.prirevio.kedai.kedaiguanjiateacher.uinfo;

/**
 * The logged-in teacher, filled by Gson from the login answer ("data" of loginData).
 */
public class UserModel {

    private int id;
    private String token;
    private String name;
    private String account;
    private String avatar;
    private int sex;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
