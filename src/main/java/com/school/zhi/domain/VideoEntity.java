/*
 * A mutable record of public fields with no accessors, whose ints read as 0 until assigned.
 */
package com.school.zhi.domain;

public class VideoEntity
{
	public String title;
	//文件路径
	public String filePath;
	//文件大小
	public int size;
	//视频时长
	public int duration;
	public int ID;
}
