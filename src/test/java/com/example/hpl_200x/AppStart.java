/*
 * Single Robolectric test that starts the app with the meter model and readings taken from system
 * properties, falling back to HPL-200A and three default readings, then sends the readings one by
 * one before reading back the main screen.
 */
package com.example.hpl_200x;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host, with the stand-in meter: run only when named,
 * {@code mvn test -Dtest=AppStart -Dmeter.model=HPL-200F -Dmeter.readings=120.5,135.25,128}.
 * Prints what the main screen shows and writes target/main-screen-MODEL.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppCase {

    @Test
    public void start() throws Exception {
        String model = System.getProperty("meter.model", "HPL-200A");
        String[] readings = System.getProperty("meter.readings", "120.5,135.25,128").split(",");
        startWith(model);
        double energy = 0;
        for (int i = 0; i < readings.length; i++) {
            float p = Float.parseFloat(readings[i]);
            // energy is the running sum; for the defaults the three calls send 120.5, 1205, 120.5,
            // 10, then 135.25, 1353, 255.75, 20, then 128, 1280, 383.75, 30.
            energy += p;
            meter.sendReading(p, Math.round(p * 10), energy, (i + 1) * 10);
            // Idling 100 ms lets the main looper show each reading before the next is sent.
            Host.idle(100);
        }
        String[][] rows = {{"status", text(R.id.sn)}, {"device", text(R.id.deviceName)},
                {"P", text(R.id.value_p) + " " + text(R.id.unit_p)},
                {"E", text(R.id.value_e) + " " + text(R.id.unit_e)},
                {"max", text(R.id.value_max)}, {"min", text(R.id.value_min)},
                {"avg", text(R.id.value_avg)}, {"time", text(R.id.value_sec)}};
        for (String[] row : rows) System.out.println("main screen " + row[0] + ": " + row[1]);
        View decor = main.getWindow().getDecorView();
        // The decor view has its laid-out size after setup, and NATIVE graphics mode lets draw
        // render real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen-" + model + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
