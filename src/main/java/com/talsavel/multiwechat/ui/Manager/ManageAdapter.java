/*
 * RecyclerView adapter that draws one row per AppBean, showing name, install time, icon and two
 * buttons. The labels and actions of the buttons depend on the install state. Each tap is
 * forwarded with the row's position to an OnManageViewListener, which the management activity
 * implements. setList swaps in a new list and redraws every row.
 */
package com.talsavel.multiwechat.ui.Manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.bean.AppBean;
import com.talsavel.multiwechat.util.ApkSearcher;

import java.util.List;

public class ManageAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ManageAdapter";
    private List<AppBean> list;
    private final Context mContext;
    /**
     * Must be set before any button is tapped, because the click handlers call it without a null
     * check.
     */
    private OnManageViewListener onManageViewListener;

    public void setOnManageViewListener(OnManageViewListener onManageViewListener) {
        this.onManageViewListener = onManageViewListener;
    }

    public interface OnManageViewListener {
        void onDeleteClick(int position);

        void onInstallClick(int position);

        void onUnInstallClick(int position);

        void onOpenClick(int position);
    }

    public ManageAdapter(Context mContext, List<AppBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Looks up by index in the current list, so a position taken from a holder refers to whatever
     * list setList last supplied.
     */
    public AppBean getItem(int position){
        return list.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so the row's params are set here explicitly:
        // full width and wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ManageViewHolder holder = (ManageViewHolder) viewHolder;
        // The click listeners read this field when the click happens, so they use the position
        // from the holder's latest bind.
        holder.position = position;
        AppBean appBean = list.get(position);

        holder.appNameText.setText(appBean.appName);
        holder.manage_time.setText("Time:" + appBean.installed_time);


        holder.appIconImg.setImageDrawable(appBean.getAppIcon(mContext));

        // Only the UNINSTALLED and INSTALLED states set labels and listeners; any other value sets
        // neither button in this method.
        if (appBean.isInstalled == ApkSearcher.UNINSTALLED) {
            // A file that is not installed offers to install it or to delete the file.
            holder.manage_ok.setText("Install");
            holder.manage_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onManageViewListener.onInstallClick(holder.position);
                }
            });
            holder.manage_no.setText("Delete");
            holder.manage_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onManageViewListener.onDeleteClick(holder.position);
                }
            });
        } else if(appBean.isInstalled == ApkSearcher.INSTALLED){
            // An installed package offers to open or uninstall it by package name.
            holder.manage_ok.setText("Open");
            holder.manage_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onManageViewListener.onOpenClick(holder.position);
                }
            });
            holder.manage_no.setText("Uninstall");
            holder.manage_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onManageViewListener.onUnInstallClick(holder.position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given reference without copying it, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setList(List<AppBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    class ManageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView appNameText, manage_ok, manage_no, manage_time;
        public ImageView appIconImg;
        public int position;

        public ManageViewHolder(View rootView) {
            super(rootView);
            this.appNameText = rootView.findViewById(R.id.manage_name);
            this.appIconImg = rootView.findViewById(R.id.manage_icon);
            this.manage_ok = rootView.findViewById(R.id.manage_ok);
            this.manage_no = rootView.findViewById(R.id.manage_no);
            this.manage_time = rootView.findViewById(R.id.manage_time);
        }

    }

}
