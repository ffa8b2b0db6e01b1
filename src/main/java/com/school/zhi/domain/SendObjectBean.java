/*
 * Wraps a response carrying a status code and a list of RetMsgBean class records, each describing
 * one class with its university, department and college. Both levels override toString: the outer
 * one prints the list, which in turn prints each record through RetMsgBean.toString, so the whole
 * response can be logged as one string. Values are stored as set, with no checks.
 */
package com.school.zhi.domain;

import java.util.List;

/**
 * @类名: SendObjectBean
 * @描述: 封装学校以及其所有的班级
 */
public class SendObjectBean {

    private String retCode;

    /**
     * Null until setRetMsg is called, in which case toString prints it as null.
     */
    private List<RetMsgBean> retMsg;

    public String getRetCode() {
        return retCode;
    }

    public List<RetMsgBean> getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(List<RetMsgBean> retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        // Concatenating retMsg calls the list's toString, which for standard List implementations
        // calls toString on each RetMsgBean; an empty list prints as [].
        return "SendObjectBean [retCode=" + retCode + ", retMsg=" + retMsg + "]";
    }

    /**
     * One class record; universityid, departmentid and collegeid are ints, while classid and
     * specialtyid are Strings.
     */
    public static class RetMsgBean {
        private String classid;
        private String classname;
        private String guideuserid;
        /**
         * circles, grade and dept are free-form Strings that nothing here parses or limits.
         */
        private String circles;
        private String grade;
        private String specialtyid;
        private int universityid;
        /**
         * Timestamps held as longs; they read 0 when never set.
         */
        private long inserttime;
        private long updatetime;
        private String university;
        private int departmentid;
        private String department;
        /**
         * isGroup and mustSign are ints with no range enforced; they read 0 when never set.
         */
        private int isGroup;
        private String dept;
        private int collegeid;
        private String college;
        private int mustSign;

        public String getCircles() {
            return circles;
        }

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public String getCollege() {
            return college;
        }

        public int getCollegeid() {
            return collegeid;
        }

        public String getDepartment() {
            return department;
        }

        public int getDepartmentid() {
            return departmentid;
        }

        public String getDept() {
            return dept;
        }

        public String getGrade() {
            return grade;
        }

        public String getGuideuserid() {
            return guideuserid;
        }

        public long getInserttime() {
            return inserttime;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public int getMustSign() {
            return mustSign;
        }

        public String getSpecialtyid() {
            return specialtyid;
        }

        public String getUniversity() {
            return university;
        }

        public int getUniversityid() {
            return universityid;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setCircles(String circles) {
            this.circles = circles;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public void setCollege(String college) {
            this.college = college;
        }

        public void setCollegeid(int collegeid) {
            this.collegeid = collegeid;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setDepartmentid(int departmentid) {
            this.departmentid = departmentid;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setGuideuserid(String guideuserid) {
            this.guideuserid = guideuserid;
        }

        public void setInserttime(long inserttime) {
            this.inserttime = inserttime;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public void setMustSign(int mustSign) {
            this.mustSign = mustSign;
        }

        public void setSpecialtyid(String specialtyid) {
            this.specialtyid = specialtyid;
        }

        public void setUniversity(String university) {
            this.university = university;
        }

        public void setUniversityid(int universityid) {
            this.universityid = universityid;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        @Override
        public String toString() {
            // Lists all 17 fields in declaration order. Null Strings print as null and unset
            // numbers print as 0, so a record with only classid set shows every other String as
            // null and every number as 0.
            return "RetMsgBean [classid=" + classid + ", classname=" + classname + ", guideuserid=" + guideuserid + ", circles=" + circles + ", grade=" + grade + ", specialtyid=" + specialtyid + ", universityid=" + universityid + ", inserttime=" + inserttime + ", updatetime=" + updatetime + ", university=" + university + ", departmentid=" + departmentid + ", department=" + department + ", isGroup=" + isGroup + ", dept=" + dept + ", collegeid=" + collegeid + ", college=" + college + ", mustSign=" + mustSign + "]";
        }

    }
}
