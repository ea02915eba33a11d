package app.ui.adapter.listener;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.example.hpl_200x.adapter.DeviceAdapter;
import com.example.hpl_200x.interfaze.BlueItemListener;

public final class DeviceItemClickListener implements View.OnClickListener {
    public final DeviceAdapter.DeviceViewHolder holder;
    public final BlueItemListener listener;

    public DeviceItemClickListener(final DeviceAdapter.DeviceViewHolder holder, final BlueItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    /**
     * The adapter position indexes the devices array, so a click after the item is removed can go
     * out of range.
     */
    @Override
    public final void onClick(final View view) {
        this.listener.itemListener(view, this.holder.getAdapterPosition(),
                ((BluetoothDevice) ((DeviceAdapter) this.holder.getBindingAdapter()).devices[this.holder.getAdapterPosition()]).getAddress());
    }
}
