/*
 * Shows a borrowing product's details, which arrive as a JSON string in the "info" extra, in nine
 * text views, and opens PubBorrowActivity with the same "productId" extra when the title's right
 * area is tapped. If the details fail to parse, the views keep their layout text and the button
 * still works.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.entity.BorrowProductDetails;
import com.rennevel.manager.TitleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDescripActivity extends Activity implements View.OnClickListener {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_des);
		TitleManager.showTitle(this, null, R.string.tv_borrow_miaoshu, true, 0, R.string.back,
				R.string.publish_borrow);
		// The order here must match strs_ below, index for index: ids[i] shows strs_[i], and both
		// hold nine entries.
		int[] ids = new int[] { R.id.cptd, R.id.shrq, R.id.edfw, R.id.dkll, R.id.dkqx,
				R.id.tbsj, R.id.shsj, R.id.hkfs, R.id.sxf };

		String str=this.getIntent().getStringExtra("info");
		
		try {
			BorrowProductDetails details=JSON.parseObject(str, BorrowProductDetails.class);
			
			// repayWay is itself a JSON array string, and the loop joins each element's "name"
			// with a trailing space. For example, [{"name":"A"},{"name":"B"}] becomes "A B ".
			JSONArray array=new JSONArray(details.getRepayWay());
			StringBuilder sb1=new StringBuilder("");
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				sb1.append(obj.getString("name")+" ");
			}
			
			StringBuilder sb2=new StringBuilder();
			
			// A period part is shown only if its string form has at least one digit. A null year
			// becomes "null" and is skipped, while a year of 1 adds "1(年)\n".
			Pattern p=Pattern.compile("\\d");
			Matcher match1=p.matcher(""+details.getPeriodYear());
			if(match1.find()){
				sb2.append(details.getPeriodYear()+"(年)\n");
			}
			
			match1=p.matcher(""+details.getPeriodMonth());
			if(match1.find()){
				sb2.append(details.getPeriodMonth()+"(月)\n");
			}
			

			match1=p.matcher(""+details.getPeriodDay());
			if(match1.find()){
				sb2.append(details.getPeriodDay()+"(日)");
			}
			
			String str2=details.getLoanRate();
			// loanRate is expected as "low-high". For example, "8-12" becomes "8%~12%(年利率)".
			// Without a hyphen, strs[1] throws, the catch swallows it, and no view is filled.
			String[] strs=str2.split("-");
			
			String[] strs_= new String[] { details.getProductFeatures(),// 产品详述
					details.getSuitsCrowd(), "￥"+details.getLimitRange()+"元",
					strs[0]+"%~"+strs[1]+"%(年利率)", sb2.toString(),
					details.getTenderTime()+"(日)", "满标后"+details.getUditTime()+"个工作日", sb1.toString(),
					details.getPoundage() };
			
			// Any exception before or inside this loop ends the filling, so views can be left
			// partly set.
			for (int i = 0; i < ids.length; i++) {
				TextView tv = (TextView) findViewById(ids[i]);
				tv.setText(strs_[i]);
			}
			
			
		} catch (Exception e) {
		}
		
		// This is registered after the try block, so the publish button works even when parsing
		// fails.
		this.findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// top_right_ll is the only view wired to this listener, so every click opens the publish
		// screen.
		Intent it=new Intent(this,PubBorrowActivity.class);
		it.putExtra("productId", this.getIntent().getStringExtra("productId"));
		this.startActivity(it);
	}
}
