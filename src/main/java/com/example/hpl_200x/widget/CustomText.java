/*
 * Text view fixed to the text_style.ttf asset font: whatever typeface a caller passes to
 * setTypeface is discarded in favour of that asset.
 */
package com.example.hpl_200x.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CustomText extends AppCompatTextView
{
    public CustomText(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf)
    {
        String fontPath="text_style.ttf";
        // Builds a fresh Typeface from the assets on each call; createFromAsset throws if the file
        // is not present.
        Typeface typeface=Typeface.createFromAsset(getContext().getAssets(),fontPath);
        super.setTypeface(typeface);
    }
}
