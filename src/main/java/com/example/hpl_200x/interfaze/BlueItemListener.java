/*
 * Callback interface that passes a view, an integer position and a name.
 */
package com.example.hpl_200x.interfaze;

import android.view.View;

public interface BlueItemListener {
    void itemListener(View view, int position, String name);
}
