package app.ui.adapter.listener;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
     * The adapter position indexes the devices array; a row that is being updated has no position
     * and the click is ignored.
     */
    @Override
    public final void onClick(final View view) {
        final int position = this.holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        this.listener.itemListener(view, position,
                ((BluetoothDevice) ((DeviceAdapter) this.holder.getBindingAdapter()).devices[position]).getAddress());
    }
}
