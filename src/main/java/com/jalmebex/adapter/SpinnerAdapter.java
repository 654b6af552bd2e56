/*
 * Supplies spinner rows from a list of JSON objects: spinner_item is inflated only when no view is
 * recycled, and then filled for each position. Because the id travels in the view's tag, a caller
 * can read the chosen item's key from the selected view without going back to the list.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dropdown over {id, value} objects: each row's first TextView shows the value and carries the id
 * as its tag.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> arrayList;

    public SpinnerAdapter(Context mContext, ArrayList<JSONObject> arrayList) {
        context = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Only newly inflated rows go through Utils.findAllTextView. Recycled views have
            // already been through it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_item, parent, false);
            Utils.findAllTextView(context, (ViewGroup) view);
        }
        TextView txt_spinner = (TextView) view.findViewById(R.id.txt_spinner);
        JSONObject jsonObject = arrayList.get(position);
        // optString does not throw on a missing key, so an incomplete object still produces a row.
        txt_spinner.setText(jsonObject.optString("value"));
        txt_spinner.setTag(jsonObject.optString("id"));
        return view;
    }
}
