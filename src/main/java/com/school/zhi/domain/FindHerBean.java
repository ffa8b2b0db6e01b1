/*
 * Response holder for a list of users. retCode carries a result code string, and retMsg is a list
 * of nested RetMsgBean records, each a flat set of identity, profile, school and location fields.
 * Both levels are mutable beans with pass-through accessors, and the nested record also builds a
 * toString of all its fields. Nothing here checks retCode before retMsg is read, so callers decide
 * how to treat an unsuccessful or empty response.
 */
package com.school.zhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes the list. java.util.List itself is not Serializable, so
 * this works only when the runtime list is, as ArrayList is.
 */
public class FindHerBean implements Serializable {
    private String retCode;
    /**
     * This stays null until setRetMsg is called, so code that iterates it must handle null as well
     * as an empty list.
     */
    private List<RetMsgBean> retMsg;

    public String getRetCode() {
        return retCode;
    }

    /**
     * This returns the stored reference itself, so a caller that modifies the returned list
     * modifies this bean's contents.
     */
    public List<RetMsgBean> getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /**
     * The caller's list reference is stored as given, so later changes to that list show through
     * getRetMsg.
     */
    public void setRetMsg(List<RetMsgBean> retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * This is a static nested class, so it can be created without an outer FindHerBean. It
     * declares no serialVersionUID, so Java derives one from the class structure, and adding or
     * removing fields can make previously serialized instances unreadable.
     */
    public static class RetMsgBean implements Serializable {
        private int id;
        private String userid;
        private String studentid;
        private String nick;
        private String password;
        private String imid;
        private String classid;
        /**
         * sex is an int while age and isteacher are Strings, so unset numeric fields read 0 and
         * unset text fields read null.
         */
        private int sex;
        private String username;
        private String headurl;
        private String phoneno;
        private String age;
        private String isteacher;
        private String teacherrole;
        /**
         * inserttime and updatetime are longs here, unlike the String timestamps in ClassBean and
         * CourseBean; this class does not fix their unit.
         */
        private long inserttime;
        private long updatetime;
        /**
         * Coordinates are strings, so the caller must parse them before any numeric use.
         */
        private String lon;
        private String lat;
        private String imei;
        private int departmentid;
        /**
         * collgeid keeps this spelling in its accessors. specialtyid below is a String, while
         * departmentid, collgeid and universityid are ints.
         */
        private int collgeid;
        private int universityid;
        private String specialtyid;
        private String university;
        private String department;
        private String sfzno;

        public String getAge() {
            return age;
        }

        public String getClassid() {
            return classid;
        }

        public int getCollgeid() {
            return collgeid;
        }

        public String getDepartment() {
            return department;
        }

        public int getDepartmentid() {
            return departmentid;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getId() {
            return id;
        }

        public String getImei() {
            return imei;
        }

        public String getImid() {
            return imid;
        }

        public long getInserttime() {
            return inserttime;
        }

        public String getIsteacher() {
            return isteacher;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getNick() {
            return nick;
        }

        public String getPassword() {
            return password;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public int getSex() {
            return sex;
        }

        public String getSfzno() {
            return sfzno;
        }

        public String getSpecialtyid() {
            return specialtyid;
        }

        public String getStudentid() {
            return studentid;
        }

        public String getTeacherrole() {
            return teacherrole;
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

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setCollgeid(int collgeid) {
            this.collgeid = collgeid;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setDepartmentid(int departmentid) {
            this.departmentid = departmentid;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImid(String imid) {
            this.imid = imid;
        }

        public void setInserttime(long inserttime) {
            this.inserttime = inserttime;
        }

        public void setIsteacher(String isteacher) {
            this.isteacher = isteacher;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhoneno(String phoneno) {
            this.phoneno = phoneno;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSfzno(String sfzno) {
            this.sfzno = sfzno;
        }

        public void setSpecialtyid(String specialtyid) {
            this.specialtyid = specialtyid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public void setTeacherrole(String teacherrole) {
            this.teacherrole = teacherrole;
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

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Concatenates all 26 fields in declaration order. Text fields are wrapped in single
         * quotes and numbers are not, and a null string prints as 'null'. For example, id=5 with
         * userid unset gives "RetMsgBean{id=5, userid='null', ...". A field added to the class is
         * left out until it is added here by hand.
         */
        @Override
        public String toString() {
            return "RetMsgBean{" +
                    "id=" + id +
                    ", userid='" + userid + '\'' +
                    ", studentid='" + studentid + '\'' +
                    ", nick='" + nick + '\'' +
                    ", password='" + password + '\'' +
                    ", imid='" + imid + '\'' +
                    ", classid='" + classid + '\'' +
                    ", sex=" + sex +
                    ", username='" + username + '\'' +
                    ", headurl='" + headurl + '\'' +
                    ", phoneno='" + phoneno + '\'' +
                    ", age='" + age + '\'' +
                    ", isteacher='" + isteacher + '\'' +
                    ", teacherrole='" + teacherrole + '\'' +
                    ", inserttime=" + inserttime +
                    ", updatetime=" + updatetime +
                    ", lon='" + lon + '\'' +
                    ", lat='" + lat + '\'' +
                    ", imei='" + imei + '\'' +
                    ", departmentid=" + departmentid +
                    ", collgeid=" + collgeid +
                    ", universityid=" + universityid +
                    ", specialtyid='" + specialtyid + '\'' +
                    ", university='" + university + '\'' +
                    ", department='" + department + '\'' +
                    ", sfzno='" + sfzno + '\'' +
                    '}';
        }
    }
}
