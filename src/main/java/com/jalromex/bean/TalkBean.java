/*
 * Read-only reply entry: user image, time, nickname, content and up to six reply image strings.
 */
package com.jalromex.bean;

public class TalkBean {

	private String UserImg;
	private String Time;
	private String NickName;
	private String Content;
	/**
	 * The images are six fixed fields rather than a list, so reading all of them means calling
	 * each getter in turn.
	 */
	private String ReplyImg1;
	private String ReplyImg2;
	private String ReplyImg3;
	private String ReplyImg4;
	private String ReplyImg5;
	private String ReplyImg6;

	public String getUserImg() {
		return UserImg;
	}

	public String getTime() {
		return Time;
	}

	public String getNickName() {
		return NickName;
	}

	public String getContent() {
		return Content;
	}

	public String getReplyImg1() {
		return ReplyImg1;
	}

	public String getReplyImg2() {
		return ReplyImg2;
	}

	public String getReplyImg3() {
		return ReplyImg3;
	}

	public String getReplyImg4() {
		return ReplyImg4;
	}

	public String getReplyImg5() {
		return ReplyImg5;
	}

	public String getReplyImg6() {
		return ReplyImg6;
	}
}
