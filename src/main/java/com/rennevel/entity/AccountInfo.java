/*
 * Overrides both car-status accessors to use its own public CarStatus field, leaving the parent's
 * private one untouched by them.
 */
package com.rennevel.entity;

public class AccountInfo extends AccountInforamtion {
	// 用户的车情况
	public int CarStatus;

	@Override
	public int getCarStatus() {
		return CarStatus;
	}

	@Override
	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}

}
