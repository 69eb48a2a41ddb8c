/*
 * Read-only evaluation record: four float scores plus the text, the kind title, the reviewer's
 * nickname and the time string.
 */
package com.jalromex.bean;

public class EvaluateBean {

	/**
	 * These are floats, while the shop beans store the same four scores as doubles, so moving a
	 * double score into one of them needs a cast.
	 */
	private float ProductScore;
	private float ServiceScore;
	private float TechnologyScore;
	private float MilieuScore;
	private String Content;
	private String KindTitle;
	private String NickName;
	private String Time;

	public float getProductScore() {
		return ProductScore;
	}

	public float getServiceScore() {
		return ServiceScore;
	}

	public float getTechnologyScore() {
		return TechnologyScore;
	}

	public float getMilieuScore() {
		return MilieuScore;
	}

	public String getContent() {
		return Content;
	}

	public String getKindTitle() {
		return KindTitle;
	}

	public String getNickName() {
		return NickName;
	}

	public String getTime() {
		return Time;
	}
}
