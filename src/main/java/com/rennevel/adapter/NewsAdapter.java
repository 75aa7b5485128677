/*
 * Binds NewsDetail records to item_news rows. Each row shows the title, HTML content rendered as
 * styled text, a relative time, a read count and a header image handed to ImageManager. The
 * adapter keeps the caller's list itself, so clear and addAll change that same list, and neither
 * calls notifyDataSetChanged; the caller must do that for the view to update.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.NewsDetail;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private List<NewsDetail> data;

	private Context c;

	private LayoutInflater inflater;

	/**
	 * The list is stored by reference, not copied. data must be non-null because getCount, clear
	 * and addAll use it directly.
	 */
	public NewsAdapter(Context context, List<NewsDetail> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	public void clear() {
		this.data.clear();
	}

	public void addAll(List<NewsDetail> list) {
		this.data.addAll(list);
	}

	public List<NewsDetail> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NewsDetail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each record's own id rather than its position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_news_head);
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_news_info);
			holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
			holder.clicknum = (TextView) convertView.findViewById(R.id.tv_news_clicknum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsDetail bd = data.get(position);

		holder.title.setText(bd.getTitle());
		// Html.fromHtml turns the content's markup into a Spanned, so tags render as formatting
		// instead of showing as text.
		holder.info.setText(Html.fromHtml(bd.getContent()));
		// getMillTime is passed with true to Utils.parseTimeApart, which builds the time text.
		holder.time.setText(Utils.parseTimeApart(bd.getMillTime(), true));
		holder.clicknum.setText("阅读次数：" + bd.getRead_count());
		// Utils.getImageUrl turns the stored filename into a full address before loading. A
		// recycled row's ImageView is handed to the loader again with the new address.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(bd.getImage_filename()), holder.img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public TextView time;
		public TextView clicknum;
	}

}
