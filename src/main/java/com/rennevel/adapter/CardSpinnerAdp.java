package com.rennevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennevel.entity.CreditCard;

import java.util.List;

/**
 * The bank cards of the withdraw screen's spinner: each row shows the bank and the card's last
 * digits, and its item id is the card's id (sent as bankId).
 */
public class CardSpinnerAdp extends ArrayAdapter<CreditCard> {

	public CardSpinnerAdp(Context context, List<CreditCard> cards) {
		super(context, android.R.layout.simple_spinner_item, cards);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(super.getDropDownView(position, convertView, parent), position);
	}

	private View label(View view, int position) {
		CreditCard card = getItem(position);
		String account = card.getAccount();
		((TextView) view).setText(account == null || account.length() < 4 ? card.getBankName()
				: card.getBankName() + "(尾号" + account.substring(account.length() - 4) + ")");
		return view;
	}
}
