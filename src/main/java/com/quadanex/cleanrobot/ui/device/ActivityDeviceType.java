/*
 * Offers a fixed grid of two robot models, JX37 and JX59, from which the user picks the kind to
 * add. Each entry is a Device holding only an alias and the same image setDeviceImage in the
 * device list uses for that model, and DeviceTypeItemClickListener handles taps.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.GridView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DeviceTypeAdapter;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备型号类
 */
public class ActivityDeviceType extends BaseActivity {

    private GridView gridView;
    private DeviceTypeAdapter typeAdapter;
    List<Device> deviceTypes;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_device_type);
        setTitleById(R.string.device_add);
        gridView = findViewById(R.id.device_type_grid_view);
        deviceTypes = new ArrayList();

        Device device = new Device();
        device.setAlias("JX37");
        device.setImageRes(R.drawable.device_list_default_black_jx37);
        Device device2 = new Device();
        device2.setAlias("JX59");
        device2.setImageRes(R.drawable.device_list_default_pink_jx59);

        // The order of adds sets grid position: JX37 first, then JX59.
        deviceTypes.add(device);
        deviceTypes.add(device2);

        // 设置适配器
        typeAdapter = new DeviceTypeAdapter(this, deviceTypes);
        gridView.setAdapter(typeAdapter);
        gridView.setOnItemClickListener(new DeviceTypeItemClickListener(this));
    }
}
