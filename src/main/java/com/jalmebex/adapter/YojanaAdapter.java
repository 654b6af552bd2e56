/*
 * Binds a list of content JSON objects to list rows that show a title and a download button, using
 * the same ViewHolder recycling as WorkerAdapter. Each bind puts the whole item, serialized as
 * JSON text, on the download button's tag. The button's background marks whether the item has a
 * file.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalmebex.R;
import com.jalmebex.utils.MyVolley;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YojanaAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    private ArrayList<JSONObject> yojanaArrayList;
    private Context context;

    public YojanaAdapter(Context mContext, ArrayList<JSONObject> yojanaArrayList) {
        this.context = mContext;
        this.yojanaArrayList = yojanaArrayList;
        imageLoader = MyVolley.getImageLoader();
    }

    @Override
    public int getCount() {
        return yojanaArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            object = yojanaArrayList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled row, the layout is inflated and its two views cached in a holder set
        // as the row's tag.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.yojana_list_layout, null);
            Utils.findAllTextView(context, (ViewGroup) convertView.findViewById(R.id.ll_yojana_item));
            holder = new ViewHolder();

            holder.txt_yojana_title = (TextView) convertView.findViewById(R.id.txt_yojana_title);
            holder.txt_download = (TextView) convertView.findViewById(R.id.txt_download);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            // The title is set before the getString call, so it still updates when that call
            // throws.
            holder.txt_yojana_title.setText(jsonObject.optString("contentTitle"));
            // The full item, not just an id, is stored as JSON text on the button tag.
            holder.txt_download.setTag(jsonObject.toString());
            // getString throws JSONException when "isFile" is absent, which skips both background
            // branches. An "isFile" of "1" gives a green background, and any other value gives the
            // button_selector drawable.
            if (jsonObject.getString("isFile").equals("1")) {
                holder.txt_download.setBackgroundColor(Color.GREEN);
            } else {
                holder.txt_download.setBackgroundResource(R.drawable.button_selector);
            }
        } catch (JSONException e) {
            // The exception is only logged; the row is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txt_yojana_title;
        TextView txt_download;
    }
}
