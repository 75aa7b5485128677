/*
 * Shows the current user's blacklist in a sliding-expandable list and lets a context menu delete
 * an entry. onCreate sends request "68" with the user's id. The handler parses the reply into
 * BlackUser objects, rewrites each time field as month-day text and appends them to Myadapter. A
 * delete sends request "152" and, when its handler runs, drops that row. Myadapter.getItemId
 * returns the BlackUser id, which is how the menu learns which entry to delete.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BlackUser;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends Activity {
    private RequestQueue requen;
    private Myadapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        TitleManager.showTitle(this, null, R.string.my_blacklist, true, 0, R.string.tv_back, 0);
        ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) findViewById(R.id.exlist);
        adp = new Myadapter(this);
        // The two ids name the view in each row that toggles expansion and the view that expands.
        exlist.setAdapter(adp, R.id.expand_key, R.id.expand_target);
        exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // With no rows, including a reply whose totalNum is 0, the empty view is shown instead.
        exlist.setEmptyView(findViewById(R.id.empty));
        registerForContextMenu(exlist);
        requen = Volley.newRequestQueue(this);
        Map<String, String> mp = DataHandler.getNewParameters("68");
        // The list is fetched with the id from ComAsk.getUser, while the delete sends the id from
        // BaseApplication.getUser_2.
        mp.put("id", "" + ComAsk.getUser(this).getId());
        DataHandler.sendTrueRequest(requen, mp, this, handler, true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The only entry has group 1, id 0 and order 1; onContextItemSelected does not check the
        // id, so any selection deletes.
        menu.add(1, 0, 1, "删除");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // menuInfo is final so the handler below can read it later; its id comes from
        // Myadapter.getItemId, so it is the BlackUser id, and its position picks the row to drop.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Map<String, String> mp = DataHandler.getNewParameters("152");
        mp.put("blacklistId", "" + menuInfo.id);
        mp.put("userId", "" + ((BaseApplication) getApplication()).getUser_2().getId());
        DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The row is removed by the position captured when the menu opened, without
                // reading the message.
                adp.remove(menuInfo.position);
                adp.notifyDataSetChanged();
            }
        }, true);
        return super.onContextItemSelected(item);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                if (response.getInt("totalNum") > 0) {
                    List<BlackUser> list = JSON.parseArray(response.getJSONArray("list").toString(), BlackUser.class);
                    for (BlackUser bu : list) {
                        // Each time field holds a JSON object text with a "time" number, replaced
                        // by Utils.getDate using pattern "MM-dd", so a row shows month-day. A bad
                        // time text throws JSONException, which ends the loop before any row is
                        // added.
                        JSONObject time = new JSONObject(bu.getTime());
                        bu.setTime(Utils.getDate("MM-dd", time.getLong("time")));
                    }
                    // Rows are appended to what the adapter already holds, not replacing it.
                    adp.addAll(list);
                    adp.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private class Myadapter extends BaseAdapter {
        private LayoutInflater layout;
        private Context ct;
        private List<BlackUser> data;

        public Myadapter(Context context) {
            layout = LayoutInflater.from(context);
            ct = context;
            data = new ArrayList<>();
        }

        public void addAll(List<BlackUser> list) {
            this.data.addAll(list);
        }

        public void remove(int pos) {
            data.remove(pos);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BlackUser getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // This value becomes AdapterContextMenuInfo.id when the context menu opens on a row.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated only when no recycled view is offered; the holder kept in the tag
            // spares repeated findViewById calls.
            if (convertView == null) {
                convertView = layout.inflate(R.layout.item_blacklist, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.bidId = (TextView) convertView.findViewById(R.id.tv_bid_id);
                vh.date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.reason = (TextView) convertView.findViewById(R.id.tv_reason);
                vh.viewGroup = (ViewGroup)convertView.findViewById(R.id.expand_key);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            BlackUser bu = getItem(position);
            vh.name.setText(bu.getBlacklist_name());
            vh.date.setText(bu.getTime());
            // The bid id is placed into the format string resource gljkbbh.
            vh.bidId.setText(String.format(getString(R.string.gljkbbh), bu.getBid_id()));
            vh.reason.setText(bu.getReason());
            return convertView;
        }

        private class ViewHolder{
            TextView name;
            TextView bidId;
            TextView date;
            TextView reason;
            ViewGroup viewGroup;
        }
    }
}
