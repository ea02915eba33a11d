/*
 * Shows a confirm dialog built from the exit_dialog layout, with the message passed to the
 * constructor. Views exist only after onCreate, so the text is applied in initView. Cancel just
 * dismisses; sure calls the supplied listener first and then dismisses.
 */
package com.example.hpl_200x.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.hpl_200x.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {
    private String txt;
    private TextView cancel, sure, content;
    private CustomSureListen customSureListen;

    public CustomDialog(@NonNull Context context, String txt, CustomSureListen customSureListen) {
        super(context);
        this.txt = txt;
        this.customSureListen = customSureListen;
    }

    /**
     * Invoked only when the sure button is pressed, never on cancel.
     */
    public interface CustomSureListen {
        void sure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        initView();
    }

    private void initView() {
        content = findViewById(R.id.dialog_content);
        cancel = findViewById(R.id.dialog_cancel);
        sure = findViewById(R.id.dialog_sure);
        cancel.setOnClickListener(view -> dismiss());
        content.setText(txt);
        sure.setOnClickListener(view -> {
            // The callback runs before dismissal, so it still sees the dialog as showing.
            customSureListen.sure();
            CustomDialog.this.dismiss();
        });
    }

}
