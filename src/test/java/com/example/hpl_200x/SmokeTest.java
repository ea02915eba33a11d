package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.hpl_200x.activity.MainAct;
import com.example.meter.MeterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SmokeTest {
    @Test
    public void measures() {
        MeterStandIn meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", "HPL-200A", "HPL-200A", "SN00012345");
        MainAct main = Host.launch();
        Host.connect(meter);
        meter.sendReading(123.4f, 900, 55.5, 15);
        Host.idle(100);
        System.out.println(((TextView) main.findViewById(R.id.sn)).getText() + " | " + ((TextView) main.findViewById(R.id.deviceName)).getText()
                + " | " + ((TextView) main.findViewById(R.id.value_p)).getText() + ((TextView) main.findViewById(R.id.unit_p)).getText()
                + " | " + ((TextView) main.findViewById(R.id.value_sec)).getText());
        assertEquals("123.40", ((TextView) main.findViewById(R.id.value_p)).getText().toString());
    }
}
