/*
 * Describes one fully subscribed product entry: count, rate and image file name as text, plus an
 * int product id and the amount invested.
 */
package com.rennevel.entity;

public class FullInvest
{
	private String num;
	private String apr;
	private String bid_image_filename;
	private int product_id;
	/**
	 * A boxed Double, so it stays null when never set, and unboxing that null into a double throws
	 * NullPointerException.
	 */
	private Double has_invested_amount; //已经满标的金额

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}

	public String getApr()
	{
		return apr;
	}

	public void setApr(String apr)
	{
		this.apr = apr;
	}

	public String getBid_image_filename()
	{
		return bid_image_filename;
	}

	public void setBid_image_filename(String bid_image_filename)
	{
		this.bid_image_filename = bid_image_filename;
	}

	public int getProduct_id()
	{
		return product_id;
	}

	public void setProduct_id(int product_id)
	{
		this.product_id = product_id;
	}

	public Double getHas_invested_amount()
	{
		return has_invested_amount;
	}

	public void setHas_invested_amount(Double has_invested_amount)
	{
		this.has_invested_amount = has_invested_amount;
	}

}
