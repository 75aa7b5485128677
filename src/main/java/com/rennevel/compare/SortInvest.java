/*
 * Provides ascending comparators for Invest lists, plus getComp, which maps indexes 0 to 4 to
 * order, amount, apr, loan schedule and repayment time; any other index yields null. Apr and
 * schedule are turned into doubles with Double.valueOf before SortUtils compares them.
 */
package com.rennevel.compare;

import com.rennevel.entity.Invest;

import java.util.Comparator;

public class SortInvest {
	public static Comparator<Invest> defaultAsc = new Comparator<Invest>() {
		@Override
		public int compare(Invest left, Invest right) {
			return left.getOrder() - right.getOrder();
		}
	};

	public static Comparator<Invest> amountAsc = new Comparator<Invest>() {
		@Override
		public int compare(Invest left, Invest right) {
			return SortUtils.compare(left.getAmount(), right.getAmount());
		}
	};

	public static Comparator<Invest> aprAsc = new Comparator<Invest>() {
		@Override
		public int compare(Invest left, Invest right) {
			// Converting both sides to double makes Java choose the double overload of
			// SortUtils.compare.
			return SortUtils.compare(Double.valueOf(left.getApr()).doubleValue(),
					Double.valueOf(right.getApr()).doubleValue());
		}
	};

	public static Comparator<Invest> scheduleAsc = new Comparator<Invest>() {
		@Override
		public int compare(Invest left, Invest right) {
			return SortUtils.compare(Double.valueOf(left.getLoan_schedule()).doubleValue(),
					Double.valueOf(right.getLoan_schedule()).doubleValue());
		}
	};
	
	public static Comparator<Invest> repaymentAsc = new Comparator<Invest>() {
		@Override
		public int compare(Invest left, Invest right) {
			// Null repayment times sort after set ones and two nulls compare equal, so a sorted
			// list has every dated item first.
			if(left.getRepayment_time()==null&&right.getRepayment_time()!=null)
				return 1;
			else if(left.getRepayment_time()!=null&&right.getRepayment_time()==null)
				return -1;
			else if(left.getRepayment_time()==null&&right.getRepayment_time()==null)
				return 0;
			else
			return SortUtils.compare(left.getRepayment_time().getTime(),
					right.getRepayment_time().getTime());
		}
	};
	
	public static Comparator<Invest> getComp(int index){
		Comparator<Invest> comp = null;
		switch(index){
		case 0:
			comp = defaultAsc;
			break;
		case 1:
			comp = amountAsc;
			break;
		case 2:
			comp = aprAsc;
			break;
		case 3:
			comp = scheduleAsc;
			break;
		case 4:
			comp = repaymentAsc;
			break;
		}
		return comp;
	}
}
