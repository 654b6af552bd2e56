/*
 * Shows a list of citizen participation entries held as JSON objects, with at most one row
 * expanded. getView binds the text fields and the before and after photos from each entry, loading
 * the photos through the image loader taken from MyVolley. It shows the description section only
 * for the row whose position equals expandItemPos. setExpandItemPostion only stores the position,
 * so the change appears when rows are next drawn.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageView;
import com.jalmebex.R;
import com.jalmebex.utils.MyVolley;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CitizenAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so no row starts expanded.
     */
    int expandItemPos = -1;
    private Context context;
    private ArrayList<JSONObject> citizenArrayList;
    /**
     * Taken from MyVolley once in the constructor and reused for every photo.
     */
    ImageLoader imageLoader;

    public CitizenAdapter(Context mContext, ArrayList<JSONObject> citizenArrayList) {
        context = mContext;
        this.citizenArrayList = citizenArrayList;
        imageLoader = MyVolley.getImageLoader();
    }

    public void setExpandItemPostion(int pos) {
        expandItemPos = pos;
    }

    @Override
    public int getCount() {
        return citizenArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and logged, and the result is null instead of an
        // exception.
        Object result = null;
        try {
            result = citizenArrayList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.citizen_list_layout, null);
            // Applied once, when a row is inflated, and not again when the row is reused.
            ViewGroup parentView = (ViewGroup) (view.findViewById(R.id.ll_citizen_list));
            Utils.findAllTextView(context, parentView);

            holder = new ViewHolder();
            holder.txt_crmtypeId = (TextView) view.findViewById(R.id.txt_crmtypeId);
            holder.txt_citizenresponseType = (TextView) view.findViewById(R.id.txt_citizenresponseType);
            holder.txt_crmtitle = (TextView) view.findViewById(R.id.txt_crmtitle);
            holder.txt_createdDate = (TextView) view.findViewById(R.id.txt_createdDate);
            holder.txt_endStatus = (TextView) view.findViewById(R.id.txt_endStatus);
            holder.txt_descriptiion = (TextView) view.findViewById(R.id.txt_descriptiion);
            holder.txt_stepTaken = (TextView) view.findViewById(R.id.txt_stepTaken);
            holder.txt_details = (TextView) view.findViewById(R.id.txt_details);
            holder.img_befor = (NetworkImageView) view.findViewById(R.id.img_befor);
            holder.img_after = (NetworkImageView) view.findViewById(R.id.img_after);
            holder.ll_citizen_description = (LinearLayout) view.findViewById(R.id.ll_citizen_description);
            holder.ll_citizen_detail = (LinearLayout) view.findViewById(R.id.ll_citizen_detail);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject jsonObject = (JSONObject) getItem(position);
        // A missing field shows empty, so every view of a recycled row is bound to this entry.
        holder.txt_crmtypeId.setText(jsonObject.optString("citizenparticipationType"));
        holder.txt_citizenresponseType.setText(jsonObject.optString("citizenresponseType"));
        holder.txt_crmtitle.setText(jsonObject.optString("crmTitle"));
        holder.txt_createdDate.setText(jsonObject.optString("createdDate"));
        holder.txt_endStatus.setText(jsonObject.optString("endStatus"));
        holder.txt_descriptiion.setText(jsonObject.optString("crmDescription"));
        holder.txt_stepTaken.setText(jsonObject.optString("stepstakenDate"));
        // The tag carries the entry as JSON text, so code that reads txt_details can rebuild the
        // entry.
        holder.txt_details.setTag(jsonObject.toString());
        holder.img_befor.setImageUrl(jsonObject.optString("beforePhoto"), imageLoader);
        holder.img_after.setImageUrl(jsonObject.optString("afterPhoto"), imageLoader);

        // Visibility is set on both branches, so a reused row that was expanded collapses again.
        if (position == expandItemPos) {
            holder.ll_citizen_description.setVisibility(View.VISIBLE);
        } else {
            holder.ll_citizen_description.setVisibility(View.GONE);
        }
        return view;
    }


    private class ViewHolder {


        TextView txt_crmtypeId, txt_createdDate, txt_citizenresponseType,
                txt_crmtitle, txt_endStatus, txt_descriptiion, txt_stepTaken,
                txt_details;
        NetworkImageView img_befor, img_after;
        LinearLayout ll_citizen_description, ll_citizen_detail;

    }


}
