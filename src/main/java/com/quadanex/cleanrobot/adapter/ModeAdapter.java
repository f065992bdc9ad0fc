/*
 * Supplies clean-mode rows to an AdapterView, one row per ModeInfo, and reuses recycled rows
 * through a ViewHolder stored in the view tag. Each row picks its icon and text colour from
 * isEnable, dims to 35% opacity when isDisable is true, and shows a badge when isNewVersion is
 * true.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;

import java.util.List;

public class ModeAdapter extends BaseAdapter {
	private Context context;
	private List<ModeInfo> modeList;

	public ModeAdapter(Context c, List<ModeInfo> modeList) {
		this.context = c;
		this.modeList = modeList;
	}

	@Override
	public int getCount() {
		return modeList.size();
	}

	@Override
	public Object getItem(int position) {
		return modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list order changes.
		return position;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView image;
		TextView text;
		ImageView newVersionImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// A recycled row carries the holder set as its tag when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_clean_mode, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.clean_mode_layout);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.clean_mode_image);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.clean_mode_text);
			viewHolder.newVersionImage = (ImageView) convertView
					.findViewById(R.id.clean_mode_new_version);
			convertView.setTag(viewHolder);
		}
		ModeInfo mode = modeList.get(position);
		// isEnable and isDisable are checked separately, so the colour choice and the dimming can
		// combine.
		if (mode.isEnable()) {
			viewHolder.image.setImageResource(modeList.get(position)
					.getEnableImageResId());
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.theme_color));
		} else {
			viewHolder.image.setImageResource(modeList.get(position)
					.getDisableImageResId());
			viewHolder.text.setTextColor(context.getResources().getColor(
					R.color.text_black));
		}

		// Each flag sets its property in both branches because a recycled row still has the
		// previous row's alpha and badge visibility.
		if (mode.isDisable()) {
			viewHolder.image.setAlpha(0.35f);
			viewHolder.text.setAlpha(0.35f);
		} else {
			viewHolder.image.setAlpha(1f);
			viewHolder.text.setAlpha(1f);
		}

		if (mode.isNewVersion()) {
			viewHolder.newVersionImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.newVersionImage.setVisibility(View.GONE);
		}

		viewHolder.text.setText(modeList.get(position).getTextResId());
		return convertView;
	}
}
