/*
 * Shows Bluetooth devices by name in a RecyclerView and forwards row taps to a BlueItemListener.
 * The list is a raw Object array that setDevices replaces wholesale, which redraws every row. Each
 * holder is given the listener when it is created and wires it to its row through
 * DeviceItemClickListener.
 */
package com.example.hpl_200x.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hpl_200x.R;
import com.example.hpl_200x.interfaze.BlueItemListener;

import app.ui.adapter.listener.DeviceItemClickListener;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>{

    private Context context;

    /**
     * Public and untyped. Every element must be a BluetoothDevice, or onBindViewHolder throws
     * ClassCastException. Null means no rows.
     */
    public Object [] devices;

    private BlueItemListener itemListener;

    public DeviceAdapter(Context context, BlueItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so the list is empty until setDevices is called.
        return devices != null ? devices.length : 0;
    }

    public void setDevices(Object[] devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // getName() can return null for a device with no known name, and setText then leaves the
        // row blank.
        holder.deviceName.setText(((BluetoothDevice) devices[position]).getName());
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_device_adapter, parent, false);
        return new DeviceViewHolder(view, itemListener);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public DeviceViewHolder(@NonNull View itemView, BlueItemListener blueItemListener) {
            super(itemView);
            initDevice(itemView);

            itemView.setOnClickListener(new DeviceItemClickListener(this, blueItemListener));
        }

        private void initDevice(View view) {
            deviceName = view.findViewById(R.id.bluetoothDeviceAdapter_deviceName);
        }
    }
}
