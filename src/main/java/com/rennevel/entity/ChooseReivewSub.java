package com.rennevel.entity;

/**
 * One audit material the user may choose for an over-limit application (request 123): its id,
 * name, type text, origin type (what may be uploaded), audit fee and credit score; the screen
 * fills in the credit limit and the selection.
 */
public class ChooseReivewSub {

	private long id;
	private String name;
	private String type;
	private int originType;
	private float auditFee;
	private int creditScore;
	private int creditLimit;
	private boolean inSelected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getOriginType() {
		return originType;
	}

	public void setOriginType(int originType) {
		this.originType = originType;
	}

	public float getAuditFee() {
		return auditFee;
	}

	public void setAuditFee(float auditFee) {
		this.auditFee = auditFee;
	}

	public int getCreditScore() {
		return creditScore;
	}

	public void setCreditScore(int creditScore) {
		this.creditScore = creditScore;
	}

	public int getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(int creditLimit) {
		this.creditLimit = creditLimit;
	}

	public boolean isInSelected() {
		return inSelected;
	}

	public void setInSelected(boolean inSelected) {
		this.inSelected = inSelected;
	}
}
