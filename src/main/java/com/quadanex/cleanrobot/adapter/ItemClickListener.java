/*
 * Forwards a click on a row to the PlanTimeAdapter's itemListener with the position fixed at
 * construction, and does nothing while no listener is set.
 */
package com.quadanex.cleanrobot.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final PlanTimeAdapter holder;
	final int position;

	ItemClickListener(PlanTimeAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (holder.itemListener != null) {
			holder.itemListener.onItemClick(position);
		}
	}
}
