/*
 * Shows a numbered list of information entries held as JSON objects, with at most one row's
 * description expanded. getView inflates or reuses a row and writes the 1-based number, then the
 * type, title, expected date and description from the entry. It shows the description section only
 * for the row at expandItemPos. setExpandItemPostion only stores the position, so the change
 * appears when rows are next drawn.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalmebex.R;
import com.jalmebex.utils.MyVolley;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so all rows start collapsed.
     */
    int expandItemPos = -1;
    private Context context;
    private ArrayList<JSONObject> informationArrayList;
    /**
     * Fetched from MyVolley in the constructor.
     */
    ImageLoader imageLoader;

    public InformationAdapter(Context mContext, ArrayList<JSONObject> informationArrayList) {
        context = mContext;
        this.informationArrayList = informationArrayList;
        imageLoader = MyVolley.getImageLoader();
    }

    public void setExpandItemPostion(int pos) {
        expandItemPos = pos;
    }

    @Override
    public int getCount() {
        return informationArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and logged, and null is returned.
        Object result = null;
        try {
            result = informationArrayList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.information_list_layout, null);
            ViewGroup parentView = (ViewGroup) (view.findViewById(R.id.ll_info_list));
            // Applied only when a row is first inflated; reused rows keep what it set.
            Utils.findAllTextView(context, parentView);
            holder = new ViewHolder();
            holder.txt_no = (TextView) view.findViewById(R.id.txt_no);
            holder.txt_info_type = (TextView) view.findViewById(R.id.txt_info_type);
            holder.txt_info = (TextView) view.findViewById(R.id.txt_info);
            holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
            holder.txt_descriptiion = (TextView) view.findViewById(R.id.txt_descriptiion);
            holder.bt_show_detail = (TextView) view.findViewById(R.id.bt_show_detail);
            holder.ll_description = (LinearLayout) view.findViewById(R.id.ll_description);
            holder.ll_info_details = (LinearLayout) view.findViewById(R.id.ll_info_details);
            holder.txt_temp = (TextView) view.findViewById(R.id.txt_temp);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject jsonObject = (JSONObject) getItem(position);
        // Numbers are 1-based: position 0 shows "1)" and position 4 shows "5)".
        int number = position + 1;
        try {
            holder.txt_no.setText(number + ")");
            holder.txt_temp.setText(number + ")");
            // getString throws for a missing key; the exception is caught below and logged.
            holder.txt_info_type.setText(jsonObject.getString("informationType"));
            holder.txt_info.setText(jsonObject.getString("title"));
            holder.txt_date.setText(jsonObject.getString("expectedDate"));
            holder.txt_descriptiion.setText(jsonObject.getString("descriptiion"));
            holder.bt_show_detail.setTag(jsonObject.toString());
            holder.bt_show_detail.setTag(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both branches set visibility, so a reused row that was expanded closes again.
        if (position == expandItemPos) {
            holder.ll_description.setVisibility(View.VISIBLE);
        } else {
            holder.ll_description.setVisibility(View.GONE);
        }
        // Logged each time a row is bound.
        Log.v("expandItemPos", "expandItemPos " + expandItemPos);
        return view;
    }


    private class ViewHolder {

        TextView txt_no, txt_temp, txt_info_type, txt_info, txt_date, txt_descriptiion;
        TextView bt_show_detail;
        LinearLayout ll_description, ll_info_details;

    }


}
