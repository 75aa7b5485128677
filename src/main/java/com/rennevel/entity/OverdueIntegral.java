package com.rennevel.entity;

/**
 * A points record taken off for an overdue instalment (OPT 119); audit_time is the JSON text {"time":ms}.
 */
public class OverdueIntegral extends RepayIntegral {
}
