package com.rennevel.fragment;

/**
 * The "理财" tab of MainActivity2: the tabbed bid lists of FinanceFragment01.
 */
public class FinanceFragment extends FinanceFragment01 {
}
