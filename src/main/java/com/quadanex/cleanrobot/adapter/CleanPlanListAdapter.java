/*
 * Feeds a list of room clean plans into a list view, with one row per plan showing its name and a
 * delete icon. setPlans has to be called before rows can render; until then getCount reports zero
 * rows. The row whose plan id equals currentPlanId is drawn in the theme color and the others in
 * black. A tap on a row's delete icon goes through PositionClickListener to deletePlan, which
 * hands the plan id to the registered OnPlanDeleteListener. None of the setters call
 * notifyDataSetChanged, so the caller must refresh the list after changing plans, edit mode or the
 * current plan.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.log.RobotLog;

import java.util.List;

public class CleanPlanListAdapter extends BaseAdapter {

    private List<CleanPlanInfo.RoomCleanPlan> plans;
    private Context context;
    private LayoutInflater inflater;
    private boolean editable;
    private int currentPlanId;
    private OnPlanDeleteListener listener;

    public CleanPlanListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<CleanPlanInfo.RoomCleanPlan> getPlans() {
        return plans;
    }

    @Override
    public int getCount() {
        if (plans == null) {
            return 0;
        } else {
            return plans.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the plan; callers that need plan data read it
        // through getPlans().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder;
        if (convertView == null) {
            holder = new PlanViewHolder();
            convertView = inflater.inflate(R.layout.item_clean_plan_list, null);
            holder.nameText = convertView.findViewById(R.id.item_clean_plan);
            holder.deleteImage = convertView.findViewById(R.id.item_clean_plan_delete);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }
        // plans is non-null here, because getCount returns zero while it is null and so no row is
        // requested.
        CleanPlanInfo.RoomCleanPlan plan = plans.get(position);
        // A null plan, or the plan with id 1, is shown with the generic "all" string instead of a
        // stored name.
        if (plan != null && plan.getRoomCleanPlanId() != 1) {
            holder.nameText.setText(plan.getPlanName());
        } else {
           holder.nameText.setText(context.getString(R.string.home_clean_plan_all));
        }
        if (editable) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }
        // A null plan falls into the else branch and is colored like the current plan. With
        // currentPlanId 3, plan 3 gets text_theme and plan 5 gets text_black.
        if (plan != null && plan.getRoomCleanPlanId() != currentPlanId) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_theme));
        }
        // The listener is replaced on every bind because a recycled row can show a different
        // position than the one it was first built for.
        holder.deleteImage.setOnClickListener(new PositionClickListener(position) {
            @Override
            public void onClick(View v) {
                deletePlan(getPosition());
            }
        });
        return convertView;
    }

    /**
     * Holds the position captured at bind time, so the anonymous subclass in getView can read it
     * later when the click arrives.
     */
    abstract class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        int getPosition() {
            return position;
        }

    }

    /**
     * Only reports the plan id to the listener and leaves the list untouched. Nothing happens when
     * no listener is set or the entry is null.
     */
    final void deletePlan(int position) {
        RobotLog.info("CleanPlanListAdapter", "deleteCleanPlan : " + position);
        if (listener != null) {
            CleanPlanInfo.RoomCleanPlan plan = plans.get(position);
            if (plan != null) {
                listener.onDelete(plan.getRoomCleanPlanId());
            }
        }
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list appear on the next
     * refresh.
     */
    public void setPlans(List<CleanPlanInfo.RoomCleanPlan> plans, int currentPlanId) {
        this.plans = plans;
        this.currentPlanId = currentPlanId;
    }

    public void setCurrentPlanId(int currentPlanId) {
        this.currentPlanId = currentPlanId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setOnPlanDeleteListener(OnPlanDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the plan id, not the row position.
     */
    public interface OnPlanDeleteListener {
        void onDelete(int planId);
    }

    class PlanViewHolder {
        public TextView nameText;
        public ImageView deleteImage;
    }

}
