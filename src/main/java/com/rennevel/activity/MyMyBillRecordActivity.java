/*
 * Shows the user's transaction history as a paged pull-to-refresh list. initData sends a list
 * request for the current page, and handler parses the reply into FundsRecords. handler appends
 * the records through the adapter and advances currentPage. Pulling down resets to page 1, so the
 * next successful reply replaces the list, while pulling up asks for the following page. The
 * activity and TheAdapter share one list object, so clearing data in handler empties what the
 * adapter shows.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FundsRecords;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyMyBillRecordActivity extends BaseActivity2 implements
        PullToRefreshBase.OnRefreshListener<ListView> {


    private ListView listView;
    private Context context;
    /**
     * Page to request next. It starts at 1 and moves up by one after each reply that has records.
     */
    private int currentPage = 1; //当前页
    private List<FundsRecords> data;
    private TheAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout rr_text;
    /**
     * Short format for the "last updated" label, for example "03-05 14:30".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    @Override
    protected void onPreActionBar() {
        setActivityTitle("交易记录");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Resetting to 1 makes the reply clear the old rows before appending. The refresh
        // indicator is closed as soon as the request is sent, not when the reply arrives.
        currentPage = 1;
        initData();
        pullToRefreshListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Requests currentPage, which already points past the last loaded page. Example: after
        // page 1 loads, currentPage is 2, so the pull-up asks for page 2.
        initData();
        pullToRefreshListView.onPullUpRefreshComplete();

    }

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.my_bill_record);
        rr_text = (RelativeLayout) findViewById(R.id.rr_text);
        // initView must run before initData, because the reply handler uses adapter, data and
        // pullToRefreshListView.
        initView();
        initData();
    }

    private void initData() {
        // The request carries the logged-in user's id and the page number as a string, for example
        // "currPage" = "2".
        Map<String, String> map = DataHandler.getNewParameters("97");
        map.put("id", BaseApplication.getInstance().getUser_2().getId());
        map.put("currPage", currentPage + "");
        DataHandler.sendListRequest(
                requen, map,
                this, handler);

    }

    private void initView() {
        context = this;
        data = new ArrayList<FundsRecords>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bill_prlv);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = ListViewUtils.getListView(pullToRefreshListView, true, context);
        listView.setDividerHeight(0);
        adapter = new TheAdapter(context, data);
        listView.setAdapter(adapter);

    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            JSONObject job = (JSONObject) msg.obj;
            try {
                // The count and the records both sit under the reply's "page" object, and the
                // records are in a nested array also named "page".
                int total = job.getJSONObject("page").getInt("totalCount");
                if (total > 0) {
                    // Only a first-page reply replaces the list; any later page is appended. When
                    // the total is 0 the list is left as it was and the empty-state text is shown.
                    if (currentPage == 1) {
                        data.clear();
                    }
                    adapter.allAll(JSON.parseArray(job.getJSONObject("page")
                            .getJSONArray("page").toString(), FundsRecords.class));
                    // The page number only advances after a reply that has records, so a failed or
                    // empty reply leaves the same page to be asked for again.
                    currentPage++;
                    rr_text.setVisibility(View.GONE);
                }else{
                    rr_text.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A parse error is only printed, and the list is still redrawn and the label
                // stamped below.
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            pullToRefreshListView.setLastUpdatedLabel(mDateFormat.format(new Date()));

        };
        
        
    };
    private class TheAdapter extends BaseAdapter {


        private SimpleDateFormat longDate;
        /**
         * This is the same list object the activity holds, so changes made there show up here once
         * notifyDataSetChanged runs.
         */
        private List<FundsRecords> data;
        private Context context;

        public TheAdapter(Context context, List<FundsRecords> data) {
            this.data = data;
            this.context = context;
            longDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the record's own id rather than its position.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row without a tag is inflated again, so every row in use has a
            // ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.funds_record_list1, null);
                viewHolder = new ViewHolder();
                viewHolder.fundsAciton = (TextView) convertView.findViewById(R.id.funds_action);
                viewHolder.typeAction = (TextView) convertView.findViewById(R.id.type_action);
                viewHolder.fundsDate = (TextView)convertView.findViewById(R.id.funds_date);
                viewHolder.fundsNumber = (TextView) convertView.findViewById(R.id.funds_number);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FundsRecords fundsRecords = (FundsRecords) getItem(position);
            int type = fundsRecords.getType();
            // A null name or time skips that field, so a recycled row keeps its earlier text
            // there.
            if (fundsRecords.getName() != null) {
            viewHolder.fundsAciton.setText(fundsRecords.getName());
            }
             if (fundsRecords.getTime() != null){
            // The record's time is turned into epoch milliseconds and shown as, for example,
            // "2024-03-05 14:30".
            viewHolder.fundsDate.setText(longDate.format(new Date(fundsRecords.getTime().getTime())));
            }
            // Type picks the label, color and amount format. Income (1) gives red "+50元", expense
            // (2) blue "- 50元", frozen (3) blue "（50元）", and unfrozen (4) red "+ 50元". Any other
            // type sets none of these views.
            if (type == 1){
                viewHolder.typeAction.setText("收入");
                viewHolder.typeAction.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
                viewHolder.fundsNumber.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
                viewHolder.fundsNumber.setText("+"+fundsRecords.getAmount()+"元");
            }else if (type == 2){
                viewHolder.typeAction.setText("支出");
                viewHolder.typeAction.setTextColor(parent.getContext().getResources().getColor(R.color.bg_top_blue));
                viewHolder.fundsNumber.setTextColor(parent.getContext().getResources().getColor(R.color.bg_top_blue));
                viewHolder.fundsNumber.setText("- "+fundsRecords.getAmount()+"元");

            }else  if (type == 3){
                viewHolder.typeAction.setText("冻结");
                viewHolder.typeAction.setTextColor(parent.getContext().getResources().getColor(R.color.bg_top_blue));
                viewHolder.fundsNumber.setTextColor(parent.getContext().getResources().getColor(R.color.bg_top_blue));
                viewHolder.fundsNumber.setText("（"+fundsRecords.getAmount()+"元）");

            }else  if (type == 4){
                viewHolder.typeAction.setText("解冻");
                viewHolder.typeAction.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
                viewHolder.fundsNumber.setTextColor(parent.getContext().getResources().getColor(R.color.text_red));
                viewHolder.fundsNumber.setText("+ "+fundsRecords.getAmount()+"元");

            }
            return convertView;
        }

        /**
         * Only appends; the caller must call notifyDataSetChanged, which handler does.
         */
        public void allAll(List<FundsRecords> moreData) {
            data.addAll(moreData);
        }

    }

    private class ViewHolder {
        TextView fundsAciton;
        TextView typeAction;//action 类型
        TextView fundsDate;
        TextView fundsNumber;

    }
}
