/*
 * Adapts a list of AppBean to rows inflated from item_share, each showing an icon and a name.
 * setList replaces the whole list and redraws. A null list counts as empty.
 */
package com.talsavel.multiwechat.ui.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.bean.AppBean;

import java.util.List;

/**
 * The share targets: icon and name of each.
 */
public class ShareCustomAdapter extends BaseAdapter {
    private final Context mContext;
    private List<AppBean> list;

    public ShareCustomAdapter(Context context, List<AppBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<AppBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position in
        // it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable across setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both the icon and the name are set every time, so no old
        // data remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false);
        }
        // getAppIcon falls back to the system default icon when the bean has none, and keeps it in
        // the bean.
        AppBean appBean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageDrawable(appBean.getAppIcon(mContext));
        ((TextView) convertView.findViewById(R.id.share_name)).setText(appBean.appName);
        return convertView;
    }
}
