/*
 * Renders a numbered question-and-answer list from a list of maps, each holding a question's
 * content, the asker's name and a time object. Answer text is read by index from a JSON array on
 * the list's first map. The date is formatted from the time object's epoch milliseconds. Row views
 * are recycled through a ViewHolder tag.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowQuestionAdpter extends BaseAdapter {
    Context c;
    List<Map<String, Object>> data;
    private LayoutInflater inflater;


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference, so changes show after notifyDataSetChanged.
     */
    public BorrowQuestionAdpter(Context context, List<Map<String, Object>> data) {
        inflater = LayoutInflater.from(context);
        c = context;
        this.data = data;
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
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Every field is set below on both new and recycled rows, so a reused row does not keep
        // old text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_borrower_question, null);
            holder.borrower_ques_order = (TextView) convertView.findViewById(R.id.borrower_ques_order);
            holder.borrower_ques_title = (TextView) convertView.findViewById(R.id.borrower_ques_title);
            holder.borrower_ques_content = (TextView) convertView.findViewById(R.id.borrower_ques_content);
            holder.borrower_ques_name = (TextView) convertView.findViewById(R.id.borrower_ques_name);
            holder.borrower_ques_date = (TextView) convertView.findViewById(R.id.borrower_ques_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> questionList = data.get(position);
        JSONArray array = null;
        // Answers always come from element 0, so the answer at index position is paired with the
        // question at the same position. An index past the array end is caught and the answer text
        // is cleared.
        array = (JSONArray) data.get(0).get("bidAnswerList");
        JSONObject jobj;
        try {
            jobj = array.getJSONObject(position);
            holder.borrower_ques_content.setText(jobj.get("content").toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing the text matters for recycled rows, which would otherwise still show the
            // previous answer.
            holder.borrower_ques_content.setText("");
        }
        // Numbers start at 1: position 0 shows 1.
        holder.borrower_ques_order.setText((position + 1) + "");
        holder.borrower_ques_title.setText(questionList.get("content").toString());
        holder.borrower_ques_name.setText(questionList.get("name").toString());
        // time is a JSON object whose "time" field holds epoch milliseconds.
        JSONObject time = (JSONObject) questionList.get("time");
        // A new formatter for each row, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = new Date(time.getLong("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or unreadable time leaves date null and shows an empty date rather than an old
        // one.
        holder.borrower_ques_date.setText(date == null ? "" : sdf.format(date));
        return convertView;
    }

    final class ViewHolder {
        public TextView borrower_ques_order;
        public TextView borrower_ques_title;
        public TextView borrower_ques_content;
        public TextView borrower_ques_name;
        public TextView borrower_ques_date;
    }

}
