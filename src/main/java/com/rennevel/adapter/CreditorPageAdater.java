/*
 * Drives a two-page pager whose pages are pull-to-refresh XListViews of CreditorTransferEntity
 * rows: page 0 uses CreditorAdapter with opt_transfer, and page 1 uses CreditorTransferAdapter
 * with opt_assignee. instantiateItem builds a page and fires a page-1 request through setRequest.
 * The Volley reply reaches a refresh or load-more listener, which adjusts that page's list and
 * counter and passes the JSON to dataHandler, which appends the parsed rows. tabIndex, updated as
 * the pager changes page, picks which page onRefresh and onLoadMore request. A click on an item
 * opens a detail activity chosen by the row's status.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.AssigneeStatusAuctionActivity;
import com.rennevel.activity.AssigneeStatusConfirmedActivity;
import com.rennevel.activity.AssigneeStatusFailureActivity;
import com.rennevel.activity.AssigneeStatusSuccessActivity;
import com.rennevel.activity.AssigneeStatusTransferActivity;
import com.rennevel.activity.CreditorStatusConfirmedActivity;
import com.rennevel.activity.CreditorStatusFailureActivity;
import com.rennevel.activity.CreditorStatusNoPassActivity;
import com.rennevel.activity.CreditorStatusVerifyActivity;
import com.rennevel.activity.CreditorStutusSusseceeActivity;
import com.rennevel.activity.CreditorStutusTransferActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditorTransferEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditorPageAdater extends PagerAdapter implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	
	protected static final String TAG = "CreditorPageAdater";
	
	private Context context;
	private LayoutInflater layout;

	/**
	 * The two page views. instantiateItem gives them ids 1 and 2 so that onItemClick can tell
	 * which list was clicked.
	 */
	private XListView transfer,assignee ;
	/**
	 * Operation codes handed to DataHandler.getNewParameters to select the server request for each
	 * page.
	 */
	private final String opt_transfer="45";
	private final String opt_assignee="53";
	/**
	 * Last page loaded for each list. Refresh resets it to 1, and load-more asks for the next
	 * page. The counter rises only on a successful reply with totalNum above 0: after a refresh,
	 * load-more requests 2 and then 3. A failed reply leaves the counter unchanged, so the same
	 * page is asked for again.
	 */
	private int transferCurrPage=1;
	private int assigneeCurrPage=1;
	

	private List<CreditorTransferEntity> transferData;
	private CreditorAdapter transferMAdapter;
	private  List<CreditorTransferEntity> assigneeData;
	private CreditorTransferAdapter assigneeMAdapter;
	
	private RequestQueue requen;
	private Map<String, String> paraMap;

	public CreditorPageAdater(Context mContext, RequestQueue requen) {
		this.context = mContext;
		this.layout = LayoutInflater.from(context);
		this.requen = requen;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position 0 gets the first title, and every other position gets the second, which with
		// getCount fixed at 2 means page 1.
		return position == 0 ? "转让" : "受让";
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		tabIndex = position;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each call creates a new list, adapter and view for the page and overwrites the fields,
		// so rows held by an earlier instance are dropped. Load-more starts disabled until
		// dataHandler sees enough rows.
		if(position == 0){
			transferData = new ArrayList<CreditorTransferEntity>();
			transfer =(XListView) layout.inflate(R.layout.layout_xlistview, null);
			transferMAdapter = new CreditorAdapter(context, transferData);
			transfer.setAdapter(transferMAdapter);
			transfer.setPullLoadEnable(false);
			transfer.setXListViewListener(this);
			transfer.setOnItemClickListener(this);
			transfer.setId(1);
			container.addView(transfer, position);
			// Fills the new list at once through the refresh listener, the same path a
			// pull-to-refresh takes.
			setRequest(opt_transfer, 1, transferRefreshListen) ;
			return transfer;
		}else{
			assignee = (XListView) layout.inflate(R.layout.layout_xlistview, null);
			assigneeData = new ArrayList<CreditorTransferEntity>();
			assigneeMAdapter = new CreditorTransferAdapter(context, assigneeData);
			assignee.setAdapter(assigneeMAdapter);
			assignee.setPullLoadEnable(false);
			assignee.setXListViewListener(this);
			assignee.setOnItemClickListener(this);
			container.addView(assignee, position);
			assignee.setId(2);

			setRequest(opt_assignee, 1, assigneeRefreshListen) ;
			return assignee;
		}
		
	}
	/**
	 * Builds parameters for the operation, then adds the page number as a string and the logged-in
	 * user's id. With a null body, Volley sends the JsonObjectRequest as a GET to the URL built
	 * from the map. Replies go to the given listener and failures to the shared errListen; paraMap
	 * is overwritten on every call.
	 */
	private void setRequest(String opt, int currPage,Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters(opt);
		paraMap.put("currPage", ""+currPage);
		paraMap.put("id", BaseApplication.getInstance().getUser_2().getId());
		JsonObjectRequest request =new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,errListen);

		requen.add(request);		
	}
	
	/**
	 * On success code -1, the old rows are cleared and the counter is reset before dataHandler
	 * appends, so a refresh replaces the list. On any other code the old rows stay. The spinner
	 * stops either way.
	 */
	private Response.Listener<JSONObject> transferRefreshListen=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());

			if(JSONManager.getError(jobj)==-1){
				transferData.clear();
				transferCurrPage=1;
				transfer.setRefreshTime("最近更新于："+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));

			}
			dataHandler(jobj, transfer, transferData, transferMAdapter);

			transfer.stopRefresh();
		}
	};
	
	
	/**
	 * Nothing is cleared here, so dataHandler appends the fetched page after the rows already
	 * shown.
	 */
	private Response.Listener<JSONObject> transferLoadMoreListen=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			
			if(JSONManager.getError(jobj)==-1){
				if(JSONManager.getInt(jobj, "totalNum")>0){
					transferCurrPage++;
				}
				
			}
			dataHandler(jobj, transfer, transferData, transferMAdapter);

			transfer.stopLoadMore();
		}
	};
	
	
	private Response.Listener<JSONObject> assigneeRefreshListen=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());

			if(JSONManager.getError(jobj)==-1){
				assigneeData.clear();
				assigneeCurrPage=1;
				assignee.setRefreshTime("最近更新于："+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));

			}
			dataHandler(jobj, assignee, assigneeData, assigneeMAdapter);

			assignee.stopRefresh();
		}
	};
	
	
	private Response.Listener<JSONObject> assigneeLoadMoreListen=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			
			if(JSONManager.getError(jobj)==-1){
				if(JSONManager.getInt(jobj, "totalNum")>0){
					assigneeCurrPage++;
				}
			}
			dataHandler(jobj, assignee, assigneeData, assigneeMAdapter);

			assignee.stopLoadMore();
		}
	};
	
	/**
	 * One error listener serves all four request kinds, so it cannot tell which list failed.
	 */
	private Response.ErrorListener errListen=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			
			errorHandler(error);
		}
	};
	/**
	 * Decides which page onRefresh, onLoadMore and onResome act on: the page the pager shows,
	 * set in setPrimaryItem.
	 */
	int tabIndex=1;
	/**
	 * Code -2 opens the login dialog, any other code except -1 shows the server message, and -1
	 * counts as success. On success, each element of list is parsed with fastjson and appended to
	 * mData, then the adapter is notified. A JSON error is only printed, and rows added before it
	 * are kept.
	 */
	private void dataHandler(JSONObject jobj, XListView xListView,
			List<CreditorTransferEntity> mData,
			BaseAdapter mAdapter) {
		if(JSONManager.getError(jobj)==-2){
			UIManager.getLoginDialog(context, R.string.please_login_expired);
		}else if(JSONManager.getError(jobj)!=-1){
			Toast.makeText(context,JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		}else{

			int totalNum= JSONManager.getInt(jobj, "totalNum");
			if(totalNum>0){

				try {
					jobj.getJSONArray("list").length();
					JSONArray jArr= jobj.getJSONArray("list");
					for (int i = 0; i < jArr.length(); i++) {
						CreditorTransferEntity  child=JSON.parseObject(jArr.get(i).toString(), CreditorTransferEntity.class);
						mData.add(child);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			mAdapter.notifyDataSetChanged();
			// A totalNum of 0 shows the empty notice. A totalNum of 18 or more turns load-more on,
			// for example 18 enables it while 17 leaves it unchanged.
			if(totalNum==0){
				Toast.makeText(context,context.getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
			if(totalNum>=18){
				xListView.setPullLoadEnable(true);
			}
			
		}
	}
	
	/**
	 * Reports the failure through DataHandler, then stops both indicators on both lists, because
	 * the shared listener does not know which list made the request.
	 */
	private void errorHandler(VolleyError error) {
		DataHandler.errorHandler(context, error);
		transfer.stopLoadMore();
		transfer.stopRefresh();
		assignee.stopLoadMore();
		assignee.stopRefresh();
	}
	
	/**
	 * When DataHandler.update is set, clears the flag and reloads the shown page from page 1, so
	 * each time the flag is set causes one reload.
	 */
	private void onResome() {
		if(DataHandler.update){
			DataHandler.update=false;
			if(tabIndex==0){
				setRequest(opt_transfer, 1, transferRefreshListen) ;
			}else{
				setRequest(opt_assignee, 1, assigneeRefreshListen) ;
			}
		}
	}



	/**
	 * Always requests page 1. tabIndex starts at 1, so before setPrimaryItem first runs, the
	 * assignee list is the one refreshed.
	 */
	@Override
	public void onRefresh() {
		if(tabIndex==0){
			setRequest(opt_transfer, 1, transferRefreshListen) ;
		}else{
			setRequest(opt_assignee, 1, assigneeRefreshListen) ;
		}
	}
	@Override
	public void onLoadMore() {
		if(tabIndex==0){
			setRequest(opt_transfer, transferCurrPage+1 , transferLoadMoreListen) ;
		}else{
			setRequest(opt_assignee, assigneeCurrPage+1 , assigneeLoadMoreListen) ;
		}
	}

	/**
	 * The clicked row is looked up by its id cast to int. For the assignee list,
	 * CreditorTransferAdapter.getItemId returns the position, so the id indexes assigneeData
	 * directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity=(Activity) context;
		if(parent.getId()==transfer.getId()){
			
			
			Log.i("onItemClick", position+">>>>>>"+id+" >>> "+parent.getId()+" >> "+transferData.get((int) id).getStatus());
			Map<String,Object> p=new HashMap<String,Object>();
			p.put("sign", transferData.get((int) id).getSign());
			String type=transferData.get((int) id).getType();
			// Status 0 opens the verify screen. Statuses 1 and 2 add name and transfer_price, then
			// open the confirmed screen when type is "1" and otherwise the transfer screen. -1
			// opens not passed; -2, -3 and -5 open failure; 3 opens success; 4 opens confirmed.
			// Any other status opens nothing.
			switch(transferData.get((int) id).getStatus()){
			case 0://审核中
				UIManager.switcher(activity, CreditorStatusVerifyActivity.class,p);
				break;
			case 1:
			case 2:
				p.put("name", transferData.get((int) id).getTname());
				p.put("transfer_price", transferData.get((int) id).getTransfer_price());
				if("1".equals(type)){//确权债权
					UIManager.switcher(activity, CreditorStatusConfirmedActivity.class,p);	
				}else{//竞价债权
					UIManager.switcher(activity, CreditorStutusTransferActivity.class,p);
				}
				break;
			case -1:
				UIManager.switcher(activity, CreditorStatusNoPassActivity.class,p);
				break;
			case -2:
			case -3:
			case -5:
				UIManager.switcher(activity, CreditorStatusFailureActivity.class,p);
				break;
			case 3:
				
				UIManager.switcher(activity, CreditorStutusSusseceeActivity.class,p);
				break;
			case 4:
				UIManager.switcher(activity, CreditorStatusConfirmedActivity.class,p);
				break;
			}
		}else if(parent.getId()==assignee.getId()){
			Log.i("onItemClick", position+">>>>>>"+id+" >>> "+parent.getId()+" >> "+assigneeData.get((int) id).getStatus());
			// Every assignee screen receives sign, signId, name, max_price and transfer_price.
			// Statuses other than 0, 1, -1, 2 and 3 open nothing.
			Map<String,Object> p=new HashMap<String,Object>();
			p.put("sign", assigneeData.get((int) id).getSign());
			p.put("signId", assigneeData.get((int) id).getSignId());
			
			p.put("name", assigneeData.get((int) id).getRname());
			p.put("max_price", assigneeData.get((int) id).getMax_price());
			p.put("transfer_price", assigneeData.get((int) id).getTransfer_price());
			switch(assigneeData.get((int) id).getStatus()){
			case 0://竞拍中
				UIManager.switcher(activity, AssigneeStatusAuctionActivity.class,p);
				
				break;
			case 1://竞拍成功
				UIManager.switcher(activity, AssigneeStatusSuccessActivity.class,p);
				break;
			case -1://竞拍失败
				UIManager.switcher(activity, AssigneeStatusFailureActivity.class,p);
				break;
			case 2://转账中
				UIManager.switcher(activity, AssigneeStatusTransferActivity.class,p);
				break;
			case 3://成交
				UIManager.switcher(activity, AssigneeStatusConfirmedActivity.class,p);
				break;
			}
		}
		
	}

	
}
