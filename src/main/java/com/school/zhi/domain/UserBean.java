/*
 * Holds one user's profile, class, group and attendance data in a single Serializable record.
 * Identity rests on username alone: equals and hashCode both read it, and getInitialLetter derives
 * and caches a letter from it through the easeui helpers. toString picks the first non-null of
 * nick, username and userid. Course, leave and sign times are boxed Long values that stay null
 * until set.
 */
package com.school.zhi.domain;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.Serializable;

/**
 * Serializable with serialVersionUID 1L, which getSerialversionuid returns.
 */
public class UserBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String age;

	private String avatar;

	private String category;

	private String classid;

	private int collgeid;

	private String fimid;

	private String fuserid;

	private String headurl;

	/**
	 * id and collgeid are ints that read as 0 until set.
	 */
	private int id;

	private String imid;

	private String inserttime;

	private int isapproval;

	private String isteacher;

	private int isverify;

	private String lat;

	private String lon;

	private String nick;

	private String password;

	private String phoneno;

	/**
	 * region is public and also has accessors, so code may change it either way. The same holds
	 * for groupname, beizhu, teacherid, groupid and is_stranger below.
	 */
	public String region;

	private String resignrenson;
	
	private String score;

	private String sex;

	private String sfzno;

	private String sortLetters;

	private String studentid;

	private String teachernanme;

	private String teacherrole;

	private String updatetime;

	private String userid;

	private String username;

	//  同学列表
	public String groupname ;
	public String beizhu ;   // 同学的备注
	public String teacherid ; //老师id
	public String groupid ; // 班级id

	public String is_stranger;  //是否是陌生人

	//考勤管理字段
	private String courseid ; //课程id
	/**
	 * These times are boxed Long values, so an unset time is null. Unboxing a null one into a long
	 * throws NullPointerException.
	 */
	private Long coursebegintime; //课程开始时间
	private Long courseendtime ; //课程结束时间
	private String coursename; //课程名字
	private Long leavbegintime; // 请假开始时间
	private Long leavendtime; // 请假结束时间
	private String leavereason ; // 请假原因
	    
	/**
	 * This field is protected, so subclasses and classes in this package can set it directly. A
	 * non-null value here is returned as is and stops getInitialLetter from computing one.
	 */
	protected String initialLetter;

	private Long signtime;


	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Equal only to another UserBean with the same username. username must be non-null on this
	 * instance, or getUsername().equals throws NullPointerException. A null username on the other
	 * object just gives false.
	 */
	@Override
	public boolean equals(Object o) {

		boolean isequals = false;
		if (o != null && o instanceof UserBean) {
			isequals = this.getUsername().equals(((UserBean) o).getUsername());
		}

		return isequals;
	}

	public String getAge() {
		return age;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCategory() {
		return category;
	}

	public String getClassid() {
		return classid;
	}

	public int getCollgeid() {
		return collgeid;
	}

	public String getFimid() {
		return fimid;
	}

	public String getFuserid() {
		return fuserid;
	}

	public String getHeadurl() {
		return headurl;
	}

	public int getId() {
		return id;
	}

	public String getImid() {
		return imid;
	}

	public String getInitialLetter() {
		// Computed once. On the first call it wraps username in a new EaseUser, lets
		// EaseCommonUtils.setUserInitialLetter fill that user's initial letter, and caches the
		// result. Later changes to username do not refresh the cache, and setInitialLetter(null)
		// clears it so the next call recomputes. If the helper leaves the letter null, the work is
		// repeated on every call.
		if (initialLetter == null) {
			EaseUser easeUser = new EaseUser(username);
			EaseCommonUtils.setUserInitialLetter(easeUser);
			initialLetter = easeUser.getInitialLetter();
		}
		return initialLetter;
	}

	public String getInserttime() {
		return inserttime;
	}

	public int getIsapproval() {
		return isapproval;
	}

	public String getIsteacher() {
		return isteacher;
	}

	public int getIsverify() {
		return isverify;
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

	public String getRegion() {
		return region;
	}

	public String getResignrenson() {
		return resignrenson;
	}

	public String getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getSfzno() {
		return sfzno;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getStudentid() {
		return studentid;
	}

	public String getTeachernanme() {
		return teachernanme;
	}

	public String getTeacherrole() {
		return teacherrole;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The hash comes from username only, matching equals, so two users with the same username hash
	 * alike. For example, username "a" has String hash 97, giving 97 * 17 = 1649; large hashes
	 * wrap around on int overflow. username must be non-null. Changing username while the object
	 * is in a HashSet or used as a HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {

		return this.getUsername().hashCode() * 17;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setCollgeid(int collgeid) {
		this.collgeid = collgeid;
	}

	public void setFimid(String fimid) {
		this.fimid = fimid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImid(String imid) {
		this.imid = imid;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public void setIsapproval(int isapproval) {
		this.isapproval = isapproval;
	}

	public void setIsteacher(String isteacher) {
		this.isteacher = isteacher;
	}

	public void setIsverify(int isverify) {
		this.isverify = isverify;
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

	public void setRegion(String region) {
		this.region = region;
	}

	public void setResignrenson(String resignrenson) {
		this.resignrenson = resignrenson;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSfzno(String sfzno) {
		this.sfzno = sfzno;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public void setTeachernanme(String teachernanme) {
		this.teachernanme = teachernanme;
	}

	public void setTeacherrole(String teacherrole) {
		this.teacherrole = teacherrole;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Changing username alters equals and hashCode but does not reset a cached initialLetter.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Falls back in order: nick if set, else username, else userid. For example, nick null and
		// username "u1" gives "u1", and all three null gives null.
		return nick == null ? (username != null ? username : userid) : nick;
	}

	
	public String getGroupname()
	{ 
		return this.groupname;
	}
	public String getBeizhu()
	{ 
		return this.beizhu;
	}
	public String getTeacherid()
	{ 
		return this.teacherid;
	}
	public String getGroupid()
	{ 
		return this.groupid;
	}
	public String getIs_stranger()
	{ 
		return this.is_stranger;
	}
	public String getCourseid()
	{ 
		return this.courseid;
	}
	public Long getCoursebegintime()
	{ 
		return this.coursebegintime;
	}
	public Long getCourseendtime()
	{ 
		return this.courseendtime;
	}
	public String getCoursename()
	{ 
		return this.coursename;
	}
	public Long getLeavbegintime()
	{ 
		return this.leavbegintime;
	}
	public Long getLeavendtime()
	{ 
		return this.leavendtime;
	}
	public String getLeavereason()
	{ 
		return this.leavereason;
	}
  
    /**
     * Returns the boxed value, which is null until setSigntime is called.
     */
    public Long getSigntime()  
    {
        return signtime;
    }
	public void setGroupname(String groupname)
	{ 
		this.groupname = groupname;
	}
	public void setBeizhu(String beizhu)
	{ 
		this.beizhu = beizhu;
	}
	public void setTeacherid(String teacherid)
	{ 
		this.teacherid = teacherid;
	}
	public void setGroupid(String groupid)
	{ 
		this.groupid = groupid;
	}
	public void setIs_stranger(String is_stranger)
	{ 
		this.is_stranger = is_stranger;
	}
	public void setCourseid(String courseid)
	{ 
		this.courseid = courseid;
	}
	/**
	 * Accepts null, which getCoursebegintime then returns as is.
	 */
	public void setCoursebegintime(Long coursebegintime)
	{ 
		this.coursebegintime = coursebegintime;
	}
	public void setCourseendtime(Long courseendtime)
	{ 
		this.courseendtime = courseendtime;
	}
	public void setCoursename(String coursename)
	{ 
		this.coursename = coursename;
	}
	public void setLeavbegintime(Long leavbegintime)
	{ 
		this.leavbegintime = leavbegintime;
	}
	public void setLeavendtime(Long leavendtime)
	{ 
		this.leavendtime = leavendtime;
	}
	public void setLeavereason(String leavereason)
	{ 
		this.leavereason = leavereason;
	}

    public void setSigntime(Long signtime)
    {
        this.signtime = signtime;
    }
}
