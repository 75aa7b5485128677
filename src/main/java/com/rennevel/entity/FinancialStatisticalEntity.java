/*
 * Holds one period's investment statistics, all as text: count, average loan amount, average
 * duration, average investment, invested amount and accumulated return. Each set is tagged with an
 * int year and month. Values pass through the setters and getters unchanged, with no parsing or
 * range checks.
 */
package com.rennevel.entity;

public class FinancialStatisticalEntity
{
	/**
	 * Each statistic is a String, so a caller that sums or averages across periods must parse it
	 * first.
	 */
	private String invest_count;// 已投标数量
	private String average_loan_amount;// 平均借款金额
	private String average_invest_month;// 平均时长
	private String average_invest_amount;//平均投资
	private String invest_amount;// 投标金额

	private String invest_fee_back;// 累计投资收益

	/**
	 * year and month default to 0 until set; no check keeps month within 1 to 12 or ties these to
	 * the statistic strings.
	 */
	private int year;

	private int month;

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public String getInvest_count()
	{
		return invest_count;
	}

	public void setInvest_count(String invest_count)
	{
		this.invest_count = invest_count;
	}

	public String getAverage_loan_amount()
	{
		return average_loan_amount;
	}

	public void setAverage_loan_amount(String average_loan_amount)
	{
		this.average_loan_amount = average_loan_amount;
	}

	public String getAverage_invest_month()
	{
		return average_invest_month;
	}

	public void setAverage_invest_month(String average_invest_month)
	{
		this.average_invest_month = average_invest_month;
	}

	public String getAverage_invest_amount()
	{
		return average_invest_amount;
	}

	public void setAverage_invest_amount(String average_invest_amount)
	{
		this.average_invest_amount = average_invest_amount;
	}

	public String getInvest_amount()
	{
		return invest_amount;
	}

	public void setInvest_amount(String invest_amount)
	{
		this.invest_amount = invest_amount;
	}

	public String getInvest_fee_back()
	{
		return invest_fee_back;
	}

	public void setInvest_fee_back(String invest_fee_back)
	{
		this.invest_fee_back = invest_fee_back;
	}
}
