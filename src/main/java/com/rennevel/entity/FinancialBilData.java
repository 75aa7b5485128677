package com.rennevel.entity;

/**
 * One collection row of the investment bills (OPT 35, list[]); the same shape as PaymentBean01.
 */
public class FinancialBilData extends PaymentBean01 {
}
