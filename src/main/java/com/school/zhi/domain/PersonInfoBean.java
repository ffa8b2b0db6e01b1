/*
 * Wraps a response whose retMsg is a single RetMsgBean describing one person, not a list. The
 * nested bean gathers account, identity, school-hierarchy and location data together with four
 * counters and a score, each behind a plain getter and setter with no checks. Unset String fields
 * read null and unset numeric fields read 0. Its teacherrole field is declared after its own
 * accessors, which Java allows because the order of declarations does not affect access from
 * methods.
 */
package com.school.zhi.domain;

/**
 * @类名: PersonInfoBean
 * @描述: 老师获取学生个人详细信息
 */
public class PersonInfoBean {

    private String retCode;
    /**
     * One object, not a list, so an absent payload shows up as null here.
     */
    private RetMsgBean retMsg;

    public String getRetCode() {
        return retCode;
    }

    public RetMsgBean getRetMsg() {
        return retMsg;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(RetMsgBean retMsg) {
        this.retMsg = retMsg;
    }

    public static class RetMsgBean {

        /**
         * A String, so the value is stored as given, with no numeric parsing or range check.
         */
        private String age;
        private String classid;
        private String classname;

        /**
         * Spelled collge in the field and in its accessor names, so any code that reads or writes
         * this value has to use that spelling.
         */
        private String collge;
        /**
         * The ids for college, department and university are ints, while classid, specialtyid,
         * studentid and teacherid are Strings, so comparisons must respect each field's type.
         */
        private int collgeid;
        private String department;
        private int departmentid;
        private String headurl;
        private int id;
        private String imei;
        private String imid;
        /**
         * inserttime and updatetime are longs that read 0 if never set; nothing here checks that
         * updatetime is not earlier than inserttime.
         */
        private long inserttime;
        /**
         * A String rather than a boolean, so callers compare its text; null means it was never
         * set.
         */
        private String isteacher;
        /**
         * lat and lon are kept as Strings, so any numeric use needs parsing, and the caller must
         * handle a null value or a failed parse.
         */
        private String lat;
        private String lon;
        private String nick;
        /**
         * Held in a plain String field and returned unchanged by getPassword.
         */
        private String password;
        private String phoneno;
        /**
         * An int with no range checked; it reads 0 when never set.
         */
        private int sex;
        private String sfzno;
        private String specialtyid;
        private String specialtyname;
        private String studentid;
        private String teacherid;
        private String teachername;

        private String university;
        private int universityid;
        private long updatetime;
        private String userid;
        private String username;

        // 以下是打卡相关任务相关内容
        private int beLateNumber;

        /**
         * The four counters are ints that default to 0, so a counter that was never set cannot be
         * told apart from a real count of zero.
         */
        private int reSignNumber;
        private int unSignNumber;
        private int vacateNumber;

        /**
         * A String, so it holds whatever text arrives, including non-numeric text; nothing
         * computes it from the counters above.
         */
        private String score;

        /**
         * These accessors sit before the teacherrole field they use; moving them does not change
         * behaviour.
         */
        public String getTeacherrole() {
            return teacherrole;
        }

        public void setTeacherrole(String teacherrole) {
            this.teacherrole = teacherrole;
        }

        /**
         * Role text kept separate from isteacher; the class enforces no rule linking the two.
         */
        private String teacherrole;

        public String getSfzno() {
            return sfzno;
        }

        public String getAge() {
            return age;
        }

        public int getBeLateNumber() {
            return beLateNumber;
        }

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public String getCollge() {
            return collge;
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

        public int getReSignNumber() {
            return reSignNumber;
        }

        public int getUnSignNumber() {
            return unSignNumber;
        }

        public int getVacateNumber() {
            return vacateNumber;
        }

        public String getScore() {
            return score;
        }

        public int getSex() {
            return sex;
        }

        public String getSpecialtyid() {
            return specialtyid;
        }

        public String getSpecialtyname() {
            return specialtyname;
        }

        public String getStudentid() {
            return studentid;
        }

        public String getTeacherid() {
            return teacherid;
        }

        public String getTeachername() {
            return teachername;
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

        /**
         * Each setter below only assigns its argument; none validates, trims or copies it, so a
         * null argument is stored as null.
         */
        public void setSfzno(String sfzno) {
            this.sfzno = sfzno;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setBeLateNumber(int beLateNumber) {
            this.beLateNumber = beLateNumber;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public void setCollge(String collge) {
            this.collge = collge;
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

        public void setReSignNumber(int reSignNumber) {
            this.reSignNumber = reSignNumber;
        }

        public void setUnSignNumber(int unSignNumber) {
            this.unSignNumber = unSignNumber;
        }

        public void setVacateNumber(int vacateNumber) {
            this.vacateNumber = vacateNumber;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public void setSpecialtyid(String specialtyid) {
            this.specialtyid = specialtyid;
        }

        public void setSpecialtyname(String specialtyname) {
            this.specialtyname = specialtyname;
        }

        public void setTeacherid(String teacherid) {
            this.teacherid = teacherid;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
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

    }
}
