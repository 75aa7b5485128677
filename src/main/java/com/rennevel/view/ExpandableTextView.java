package com.rennevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.R;

/**
 * A text that shows its first lines only, with a "展开"/"收起" toggle under it when it is longer.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;

	private TextView content;
	private TextView toggle;
	private boolean collapsed = true;
	/** Set when the text or the state changed, so the next measure counts the lines again. */
	private boolean relayout;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		content = new TextView(context);
		toggle = new TextView(context);
		toggle.setText(R.string.view_expand);
		toggle.setTextColor(getResources().getColor(R.color.view_expand_toggle));
		toggle.setVisibility(GONE);
		toggle.setOnClickListener(this);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		collapsed = true;
		relayout = true;
		toggle.setText(R.string.view_expand);
		content.setText(text);
	}

	/** Shows the text of Html.fromHtml with its styles. */
	public void setHtmlText(CharSequence html) {
		setText(html);
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		relayout = true;
		toggle.setText(collapsed ? R.string.view_expand : R.string.view_collapse);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		toggle.setVisibility(GONE);
		content.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (content.getLineCount() > COLLAPSED_LINES) {
			toggle.setVisibility(VISIBLE);
			if (collapsed) {
				content.setMaxLines(COLLAPSED_LINES);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
