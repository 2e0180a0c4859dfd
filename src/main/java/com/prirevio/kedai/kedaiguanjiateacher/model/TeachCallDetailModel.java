/*
 * Read-only session detail filled from JSON and then passed between screens through Java
 * serialization.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one session: header texts, students and the change log; travels as the "model" extra.
 */
public class TeachCallDetailModel implements Serializable {

    private String name;
    private String clazzName;
    private String bisName;
    private String teacherNames;
    private String classAddress;
    /**
     * Both lists hold Serializable models, which serializing this object needs; a field of a
     * non-serializable type would make writing the extra fail.
     */
    private List<TeachCallStudentModel> students;
    /**
     * Null when the reply has no change log.
     */
    private List<NameRecodingModel> namingRecord;

    public String getName() {
        return name;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getBisName() {
        return bisName;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public List<TeachCallStudentModel> getStudents() {
        return students;
    }

    public List<NameRecodingModel> getNamingRecord() {
        return namingRecord;
    }
}
