/*
 * Read-only teacher profile filled from JSON, with getters only.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * The teacher profile; image lists are comma-separated names.
 */
public class TeacherInfoModel {

    private String account;
    private String avatar;
    private String name;
    private String phone;
    private String sex;
    /**
     * teachAge and sex are text, not numbers or enums, so they are shown as received.
     */
    private String teachAge;
    /**
     * idCardPic, photoAlbum and diplomas must be split on commas before use, because
     * TeacherIDCardAdapter takes one name per cell.
     */
    private String idCardPic;
    private String experience;
    private String honor;
    /**
     * schoolName and organizationName are arrays, the type TeachSchoolAdapter takes; either one is
     * null when the reply lacks it.
     */
    private String[] schoolName;
    private String[] organizationName;
    private String introduction;
    private String photoAlbum;
    private String diplomas;
    /**
     * A string, unlike the int ids of the course models.
     */
    private String detailsId;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getTeachAge() {
        return teachAge;
    }

    public String getIdCardPic() {
        return idCardPic;
    }

    public String getExperience() {
        return experience;
    }

    public String getHonor() {
        return honor;
    }

    public String[] getSchoolName() {
        return schoolName;
    }

    public String[] getOrganizationName() {
        return organizationName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPhotoAlbum() {
        return photoAlbum;
    }

    public String getDiplomas() {
        return diplomas;
    }

    public String getDetailsId() {
        return detailsId;
    }
}
