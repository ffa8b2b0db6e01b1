package com.school.zhi.domain;

/**
 * A friend or group invitation as the new_friends_msgs table keeps it (from = username column).
 */
public class InviteMessage {
	private int id;
	private String from;
	private String groupId;
	private String groupName;
	private String reason;
	private long time;
	private InviteMesageStatus status;
	private String groupInviter;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public InviteMesageStatus getStatus() {
		return status;
	}
	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
	public String getGroupInviter() {
		return groupInviter;
	}
	public void setGroupInviter(String groupInviter) {
		this.groupInviter = groupInviter;
	}

	/**
	 * Saved by ordinal in the status column, so the order of the constants must not change.
	 */
	public static enum InviteMesageStatus {
		/** 被邀请加好友 */
		BEINVITEED,
		/** 对方同意了我的好友申请 */
		BEAGREED,
		/** 对方拒绝了我的好友申请 */
		BEREFUSED,
		/** 我同意了 */
		AGREED,
		/** 我拒绝了 */
		REFUSED,
		/** 别人申请入群 */
		BEAPPLYED,
		/** 被邀请入群 */
		GROUPINVITATION,
		/** 对方接受了入群邀请 */
		GROUPINVITATION_ACCEPTED,
		/** 对方拒绝了入群邀请 */
		GROUPINVITATION_DECLINED
	}
}
