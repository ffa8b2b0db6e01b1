/*
 * Groups students for one class: a count, a number, the class id and name, and a list of UserBean
 * entries. The list starts as an empty ArrayList, so getStudentlist returns a non-null list until
 * setStudentlist replaces it, possibly with null.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名: ResignListBean
 */
public class ResignListBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -8036231477667285646L;

    private int count;

    private int number;
    private String classId;
    private String sclassname;

    private List<UserBean> studentlist = new ArrayList<UserBean>();

    public String getClassId() {
        return classId;
    }

    public int getCount() {
        return count;
    }

    public int getNumber() {
        return number;
    }

    public String getSclassname() {
        return sclassname;
    }

    public List<UserBean> getStudentlist() {
        return studentlist;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSclassname(String sclassname) {
        this.sclassname = sclassname;
    }

    public void setStudentlist(List<UserBean> studentlist) {
        this.studentlist = studentlist;
    }

    @Override
    public String toString() {
        // Prints each field twice, once directly and once through its getter, then the class, the
        // identity hashCode and Object's toString. The last two usually differ between instances,
        // so two beans with equal data generally print different strings; the list part uses each
        // UserBean's own toString.
        return "ResignListBean [count=" + count + ", number=" + number + ", classId=" + classId + ", sclassname=" + sclassname + ", studentlist=" + studentlist + ", getCount()=" + getCount() + ", getNumber()=" + getNumber() + ", getClassId()=" + getClassId() + ", getSclassname()=" + getSclassname() + ", getStudentlist()=" + getStudentlist() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
    }
}
