/*
 * Builds one inflated page per device for a ViewPager and keeps the pages in views in the same
 * order as devices. updateViews rebuilds every page. It reuses the DeviceViewHolder of a device
 * that already had a page, matched by equals, and creates a new holder otherwise; each holder
 * fills in the name, image and delete click. instantiateItem only attaches a prebuilt view.
 * Because getItemPosition reports every page as gone, calling updateViews and then
 * notifyDataSetChanged makes the pager discard and re-create all pages. Delete clicks travel
 * through DeviceDeleteClickListener to deviceListener.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Device;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;

public class DevicePagerAdapter extends PagerAdapter{

    public interface OnDeviceDeleteListener{
        public void onDelete();
    }

    private Activity activity;

    private int currentPosition;

    private List<View> views;
    /**
     * This is the caller's own list, so after changing it the caller must call updateViews before
     * notifying the pager.
     */
    private ArrayList<Device> devices;

    /**
     * Package-private so that DeviceDeleteClickListener can read it through the holder.
     */
    OnDeviceDeleteListener deviceListener;

    public DevicePagerAdapter(Activity activity, ArrayList<Device> devices) {
        this.activity = activity;
        this.devices = devices;

        views = new ArrayList<View>();
        updateViews();

    }

    public void updateViews() {
        RobotLog.info("DevicePageAdapter", "updateViewList");
        // Records whether a holder from the previous pages matched the device being placed.
        boolean flag = false;
        List<DeviceViewHolder> holderList = new ArrayList<DeviceViewHolder>();
        // Old holders are collected before views is cleared, since each view is the only reference
        // to its holder.
        for (View view : views) {
            holderList.add((DeviceViewHolder)view.getTag());
        }
        views.clear();
        RobotLog.info("DevicePageAdapter", "mDeviceList : " + devices.size());
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            // A fresh view is inflated for each device on every rebuild, even when its holder is
            // reused.
            View view = activity.getLayoutInflater().inflate(R.layout.device_list_pager, null);
            flag = false;
            RobotLog.info("DevicePageAdapter", "holderList : " + holderList.size());
            // Reuse the holder of a device that already had a page
            for (DeviceViewHolder holder : holderList) {
                // Matching relies on Device.equals, so a device whose data changed but still
                // compares equal keeps its holder.
                if (device.equals(holder.device)) {
                    flag = true;
                    // The new instance is stored so that bindView reads the latest alias and
                    // image.
                    holder.setDevice(device);
                    holder.bindView(view);
                    view.setTag(holder);
                    views.add(view);
                    break;
                }
            }
            if (!flag) {
                DeviceViewHolder holder = new DeviceViewHolder();
                holder.setDevice(device);
                holder.bindView(view);
                view.setTag(holder);
                views.add(view);
            }
        }
        RobotLog.info("DevicePageAdapter", "mViewList : " + views.size());
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return devices.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null when the pager asks for a position with no prebuilt view, such as after
        // devices grew without an updateViews call.
        if (views.size() > 0 && position < views.size()) {
            View view = views.get(position);
            container.addView(view);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, as isViewFromObject requires.
        View v = (View)object;
        ((ViewPager) container).removeView(v);
    }

    /**
     * Colors everything after the localized prefix. With an 8-character prefix and a 15-character
     * message, indices 8 through 14 get the theme color.
     */
    private SpannableString highlightName(String msg) {
        String prefix = activity.getString(R.string.device_list_name);
        SpannableString ss = new SpannableString(msg);
        int color = activity.getResources().getColor(R.color.theme_color);
        ss.setSpan(new ForegroundColorSpan(color), prefix.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void setOnDeviceDeleteListener(OnDeviceDeleteListener listener) {
        this.deviceListener = listener;
    }

    class DeviceViewHolder {
        /**
         * Exposes the enclosing adapter to the top-level listener class, which cannot use the
         * implicit outer reference.
         */
        final DevicePagerAdapter adapter = DevicePagerAdapter.this;
        private TextView nameText;
        private ImageView image;
        private ImageView deleteImage;
        private Device device;

        private void setDevice(Device device) {
            this.device = device;
        }

        /**
         * setDevice must run first, because the name and image are read from device here.
         */
        private void bindView(View view){
            nameText = view.findViewById(R.id.device_list_name_text);
            image = view.findViewById(R.id.device_list_image);
            deleteImage = view.findViewById(R.id.device_list_delete_image);
            deleteImage.setOnClickListener(new DeviceDeleteClickListener(this));

            nameText.setText(highlightName(activity.getString(R.string.device_list_name) + device.getAlias()));
            image.setImageResource(device.getImageRes());
        }

    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. It forces the pager to drop each existing page and
        // instantiate it again on every data change.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
