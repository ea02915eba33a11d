/*
 * Binds an array of file names to rows that each show a name and a share button. Row taps, long
 * presses and share taps are routed back to the host through XlsInterface. The host pushes a fresh
 * array with setXlsData, which redraws every row. Each holder receives the interface when it is
 * created and hands it, with itself, to the three listener classes.
 */
package com.example.hpl_200x.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hpl_200x.R;

import app.ui.adapter.listener.XlsItemClickListener;
import app.ui.adapter.listener.XlsLongClickListener;
import app.ui.adapter.listener.XlsShareListener;

public class XlsAdapter extends RecyclerView.Adapter<XlsAdapter.XlsHolder>{

    private Context context;
    private String[] data;
    private XlsInterface xlsInterface;

    public XlsAdapter(Context context, XlsInterface xlsInterface) {
        this.context = context;
        this.xlsInterface = xlsInterface;
    }

    /**
     * Callbacks the host implements. Each receives a file name, and the long-press callback also
     * receives the row view.
     */
    public interface XlsInterface {
        void xlsItemClick(String fileName);
        void xlsItemLongClick(View view, String fileName);
        void xlsShareFunction(String fileName);
    }

    @Override
    public int getItemCount() {
        // Reads data directly with no null check, so setXlsData must have been called before the
        // RecyclerView lays out.
        return data.length;
    }

    public void setXlsData(String[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull XlsHolder holder, int position) {
        // Shows the name exactly as stored, which in XlsActivity is the bare entry name from the
        // folder listing.
        holder.content.setText(data[position]);
    }

    @NonNull
    @Override
    public XlsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.xls_activity_holder, parent, false);
        return new XlsHolder(view, xlsInterface);
    }

    public class XlsHolder extends RecyclerView.ViewHolder{
        public TextView content;
        public ImageButton shareBtn;
        public XlsHolder(@NonNull View itemView, XlsInterface xlsInterface) {
            super(itemView);
            content = itemView.findViewById(R.id.xlsActivityHolder_context);
            shareBtn = itemView.findViewById(R.id.xlsActivityHolder_share);
            itemView.setOnClickListener(new XlsItemClickListener(this, xlsInterface));
            // The long-click listener also gets the row view; in XlsActivity, the view passed to
            // xlsItemLongClick anchors the popup menu.
            itemView.setOnLongClickListener(new XlsLongClickListener(this, xlsInterface, itemView));
            shareBtn.setOnClickListener(new XlsShareListener(this, xlsInterface));
        }
    }

}
