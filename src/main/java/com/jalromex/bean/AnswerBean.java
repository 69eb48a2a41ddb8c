/*
 * Read-only holder for an ask entry's content and its reply.
 */
package com.jalromex.bean;

public class AnswerBean {

	private String Ask_Content;
	private String Ask_Reply;

	public String getAsk_Content() {
		return Ask_Content;
	}

	public String getAsk_Reply() {
		return Ask_Reply;
	}
}
