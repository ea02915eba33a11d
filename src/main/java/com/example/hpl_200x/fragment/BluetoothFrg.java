/*
 * Lists nearby Bluetooth devices in a RecyclerView and lets the user connect to one. The list is
 * first filled from the hosting MainAct's cached devices. Pull-to-refresh then asks the Bluetooth
 * singleton for a scan, whose results come back as a BLUETOOTH_FRAGMENT broadcast. The receiver
 * shows either the list or an empty placeholder, stops scanning when nothing is found, and ends
 * the refresh spinner in both cases. The receiver is registered while the view is built and
 * unregistered in onDestroy.
 */
package com.example.hpl_200x.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.activity.MainAct;
import com.example.hpl_200x.adapter.DeviceAdapter;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.interfaze.BlueItemListener;

public class BluetoothFrg extends BaseFragment implements BlueItemListener {
    private RecyclerView recycler;

    private DeviceAdapter adapter = null;
    private SwipeRefreshLayout refresh;
    private TextView nullDevice;
    public static final int DEFAULT_STATE = 0x00;

    /**
     * Registered on the activity, so it receives broadcasts while this fragment exists and must be
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.BLUETOOTH_FRAGMENT.equals(intent.getAction())) {
                // The extra is read as a serializable Object array; a missing extra is handled the
                // same way as an empty list.
                Object[] devices = (Object[]) intent.getSerializableExtra("devices");
                if (devices != null && devices.length > 0) {
                    recycler.setVisibility(View.VISIBLE);
                    nullDevice.setVisibility(View.GONE);
                    adapterSetData(devices);
                } else {
                    recycler.setVisibility(View.GONE);
                    nullDevice.setVisibility(View.VISIBLE);
                    // With no devices found, the singleton is sent the STOP_BLUETOOTH_SCAN_DEVICES
                    // request.
                    HpgsBluetoothSingle.hpgsBluetoothSingle().getBluetoothDevices(Constant.STOP_BLUETOOTH_SCAN_DEVICES);
                }
                // Runs for both outcomes so the pull-to-refresh spinner started by the listener
                // always stops.
                refresh.setRefreshing(false);
            }
        }
    };

    private void adapterSetData(Object[] devices) {
        if (adapter != null) {
            adapter.setDevices(devices);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = getView(inflater, container, R.layout.appsearch_fragment);
        initView(vi);
        return vi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // The refresh indicator is stopped when the device list broadcast arrives
    private SwipeRefreshLayout.OnRefreshListener listener = () ->
            HpgsBluetoothSingle.hpgsBluetoothSingle().getBluetoothDevices(Constant.BLUETOOTH_FRAGMENT);

    private void initView(View vi) {
        recycler = vi.findViewById(R.id.recycler);
        refresh = vi.findViewById(R.id.pull_refresh);
        nullDevice = vi.findViewById(R.id.null_blue_device);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(manager);
        // The adapter survives view recreation and is only reattached to the new RecyclerView.
        if (adapter == null) {
            adapter = new DeviceAdapter(getActivity(), this);
        }
        recycler.setAdapter(adapter);
        // Seeds the list from the activity's cached devices before any broadcast arrives.
        adapter.setDevices(((MainAct) getActivity()).devices);
        registerBroadcast();
        refresh.setOnRefreshListener(listener);
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BLUETOOTH_FRAGMENT);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void itemListener(View view, int position, String mac) {
        // Tapping the already connected device only shows a toast. Any other address is passed to
        // checkDeviceToPairing, and the activity then switches to the measure screen.
        if (mac.equals(((MainAct) getActivity()).connectedDeviceMac)) {
            showToast(getStr(R.string.already_connected));
        } else {
            HpgsBluetoothSingle.hpgsBluetoothSingle().checkDeviceToPairing(mac);
            ((MainAct) getActivity()).jumpToMeasure();
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
