/*
 * Forwards a long press to the PlanTimeAdapter's itemListener with the fixed row position, and
 * returns true so the press is consumed even when no listener is set.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final PlanTimeAdapter holder;
	final int position;

	ItemLongClickListener(PlanTimeAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		if (holder.itemListener != null) {
			holder.itemListener.onItemLongClick(position);
		}
		return true;
	}
}
