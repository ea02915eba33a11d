/*
 * Prompts for one text value under a caller-supplied title and input type, using the xls_dialog
 * layout. The confirm button hands the raw text to the listener registered via xlsSureListener.
 * Unlike cancel, confirm does not dismiss the dialog, so the caller decides when to close it.
 */
package com.example.hpl_200x.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.hpl_200x.R;

public class XlsDialog extends Dialog {
    private EditText editText;
    private TextView title, cancel, sure;
    private XlsDialogSureOnClick listener;
    private String titleTxt;
    private int inputType;

    public XlsDialog(@NonNull Context context, int inputType, String title) {
        super(context);
        this.inputType = inputType;
        titleTxt = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xls_dialog);
        editText = findViewById(R.id.saveFile_edit);
        title = findViewById(R.id.xls_title);
        title.setText(titleTxt);
        // The input type comes from the constructor, so one layout serves numeric or text entry.
        editText.setInputType(inputType);
        cancel = findViewById(R.id.xls_cancel);
        sure = findViewById(R.id.xls_sure);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            // With no registered listener, pressing sure does nothing. The passed text may be
            // empty.
            if (listener != null) {
                listener.saveFileName(editText.getText().toString());
            }
        });
    }

    public void xlsSureListener(XlsDialogSureOnClick listener) {
        this.listener = listener;
    }

    public interface XlsDialogSureOnClick {
        void saveFileName(String name);
    }
}
