/*
 * Holds ascending comparators for DebtRight lists, one per sort key. getComp maps a selector index
 * from 0 to 4 to the order, amount, apr, end time or repayment comparator. Numeric keys go through
 * SortUtils.compare, which returns -1, 0 or 1.
 */
package com.rennevel.compare;

import com.rennevel.entity.DebtRight;

import java.util.Comparator;

public class SortDebt {
	public final static Comparator<DebtRight> defaultAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			// Subtraction gives the sign directly: orders 2 and 5 give -3, so the left item comes
			// first.
			return left.getOrder() - right.getOrder();
		}
	};
	
	public final static Comparator<DebtRight> debtAmountAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			return SortUtils.compare(left.getDebt_amount(), right.getDebt_amount());
		}
	};
	
	public final static Comparator<DebtRight> aprAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			return SortUtils.compare(left.getApr(), right.getApr());
		}
	};
	
	public final static Comparator<DebtRight> restTimeAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			return SortUtils.compare(left.getRest_time(), right.getRest_time());
		}
	};
	
	public final static Comparator<DebtRight> endTimeAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			// Items whose end time is null sort after all items that have one.
			if(left.getEnd_time()==null||right.getEnd_time()==null)
				return left.getEnd_time()==null ? (right.getEnd_time()==null ? 0 : 1) : -1;
			return SortUtils.compare(left.getEnd_time().getTime(),right.getEnd_time().getTime());
		}
	};
	
	public static Comparator<DebtRight> repaymentAsc = new Comparator<DebtRight>() {
		public int compare(DebtRight left, DebtRight right) {
			// As in endTimeAsc, a null repayment time sorts last: a null left against a set right
			// returns 1, and two nulls compare equal.
			if(left.getRepayment_time()==null||right.getRepayment_time()==null)
				return left.getRepayment_time()==null ? (right.getRepayment_time()==null ? 0 : 1) : -1;
			return SortUtils.compare(left.getRepayment_time().getTime(),
					right.getRepayment_time().getTime());
		}
	};
	
	
	public static Comparator<DebtRight> getComp(int index){
		Comparator<DebtRight> comp = null;
		switch(index){
		case 0:
			comp = defaultAsc;
			break;
		case 1:
			comp = debtAmountAsc;
			break;
		case 2:
			comp = aprAsc;
			break;
		case 3:
			comp = endTimeAsc;
			break;
		case 4:
			comp = repaymentAsc;
			break;
		}
		// Any index outside 0 to 4 leaves comp null, so callers must check the result before
		// sorting.
		return comp;
	}

}
