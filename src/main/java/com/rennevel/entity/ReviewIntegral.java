package com.rennevel.entity;

/**
 * A points record for an audited credit item (OPT 115); audit_time is the JSON text {"time":ms}.
 */
public class ReviewIntegral {
	private String score;
	private String audit_item_name;
	private String suggestion;
	private String audit_time;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAudit_item_name() {
		return audit_item_name;
	}

	public void setAudit_item_name(String audit_item_name) {
		this.audit_item_name = audit_item_name;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}
}
