package com.rennevel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank card bound to the user's account (opt 98 "userBanks"). The custody account reports the
 * card as bank_nm / capAcntNo / cust_nm; the older card screens read bankName / account /
 * accountName and the branch's place.
 */
public class CreditCard implements Parcelable {

	private long id;
	private String bankName;
	private String account;
	private String accountName;
	private String province;
	private String city;
	private String branchBankName;
	private String bank_nm;//银行名称
	private String capAcntNo;//卡号
	private String cust_nm;//持卡人

	public CreditCard() {
	}

	/** A row that is only a label, such as the "请选择" head of a card spinner. */
	public CreditCard(String bankName) {
		this.bankName = bankName;
	}

	protected CreditCard(Parcel in) {
		id = in.readLong();
		bankName = in.readString();
		account = in.readString();
		accountName = in.readString();
		province = in.readString();
		city = in.readString();
		branchBankName = in.readString();
		bank_nm = in.readString();
		capAcntNo = in.readString();
		cust_nm = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(bankName);
		dest.writeString(account);
		dest.writeString(accountName);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(branchBankName);
		dest.writeString(bank_nm);
		dest.writeString(capAcntNo);
		dest.writeString(cust_nm);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranchBankName() {
		return branchBankName;
	}

	public void setBranchBankName(String branchBankName) {
		this.branchBankName = branchBankName;
	}

	public String getBank_nm() {
		return bank_nm;
	}

	public void setBank_nm(String bank_nm) {
		this.bank_nm = bank_nm;
	}

	public String getCapAcntNo() {
		return capAcntNo;
	}

	public void setCapAcntNo(String capAcntNo) {
		this.capAcntNo = capAcntNo;
	}

	public String getCust_nm() {
		return cust_nm;
	}

	public void setCust_nm(String cust_nm) {
		this.cust_nm = cust_nm;
	}
}
