package com.example.hpl_200x;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.example.hpl_200x.activity.MainAct;
import com.example.meter.MeterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host, with the stand-in meter: run only when named,
 * {@code mvn test -Dtest=AppStart -Dmeter.model=HPL-200F -Dmeter.readings=120.5,135.25,128}.
 * Prints what the main screen shows and writes target/main-screen-MODEL.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String model = System.getProperty("meter.model", "HPL-200A");
        String[] readings = System.getProperty("meter.readings", "120.5,135.25,128").split(",");
        MeterStandIn meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", model, model, "SN00012345");
        MainAct main = Host.launch();
        Host.connect(meter);
        double energy = 0;
        for (int i = 0; i < readings.length; i++) {
            float p = Float.parseFloat(readings[i]);
            energy += p;
            meter.sendReading(p, Math.round(p * 10), energy, (i + 1) * 10);
            Host.idle(100);
        }
        String[][] rows = {{"status", text(main, R.id.sn)}, {"device", text(main, R.id.deviceName)},
                {"P", text(main, R.id.value_p) + " " + text(main, R.id.unit_p)},
                {"E", text(main, R.id.value_e) + " " + text(main, R.id.unit_e)},
                {"max", text(main, R.id.value_max)}, {"min", text(main, R.id.value_min)},
                {"avg", text(main, R.id.value_avg)}, {"time", text(main, R.id.value_sec)}};
        for (String[] row : rows) System.out.println("main screen " + row[0] + ": " + row[1]);
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen-" + model + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String text(MainAct main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
