/*
 * Binds a list of worker JSON objects to list rows that show a worker's name, designation, mobile
 * number, email and photo, plus a call button that opens the phone dialer. The list is stored as
 * passed, not copied, so getCount and getView always read its current contents. getView inflates
 * the row layout only when no recycled row is given, caches the child views in a ViewHolder set as
 * the row's tag, and on reuse reads that holder back so only the binding steps run. Photos load
 * through the image loader taken from MyVolley in the constructor.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageView;
import com.jalmebex.R;
import com.jalmebex.utils.MyVolley;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WorkerAdapter extends BaseAdapter {

    /**
     * Fetched once in the constructor and handed to every row's NetworkImageView in getView.
     */
    ImageLoader imageLoader;
    private ArrayList<JSONObject> listWorkers;
    private Context context;

    public WorkerAdapter(Context mContext, ArrayList<JSONObject> listWorkers) {
        this.context = mContext;
        this.listWorkers = listWorkers;
        imageLoader = MyVolley.getImageLoader();
    }

    @Override
    public int getCount() {
        return listWorkers.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and logged, and null is returned instead of an
        // exception.
        Object object = null;
        try {
            object = listWorkers.get(position);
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
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.worker_list_layout, null);
            Utils.findAllTextView(context, (ViewGroup) convertView.findViewById(R.id.ll_worker_list));
            holder = new ViewHolder();

            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_designation = (TextView) convertView.findViewById(R.id.txt_designation);
            holder.txt_mobile_number = (TextView) convertView.findViewById(R.id.txt_mobile_number);
            holder.txt_email = (TextView) convertView.findViewById(R.id.txt_email);
            holder.img_worker = (NetworkImageView) convertView.findViewById(R.id.img_worker);
            holder.img_call = (TextView) convertView.findViewById(R.id.img_call);

            // The holder rides on the row as its tag, so the else branch can skip every
            // findViewById call on later binds.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = (JSONObject) getItem(position);

        // A missing field shows empty, so every view of a recycled row is bound to this worker.
        holder.txt_name.setText(jsonObject.optString("firstName") + " " + jsonObject.optString("middleName") + " " + jsonObject.optString("lastName"));
        holder.txt_designation.setText(jsonObject.optString("designation"));
        holder.txt_mobile_number.setText(jsonObject.optString("mobileNumber"));
        holder.txt_email.setText(jsonObject.optString("emailId"));
        holder.img_worker.setImageUrl(jsonObject.optString("photo"), imageLoader);
        // The number is kept on the call button's tag rather than captured by the listener, so the
        // click always reads the number of the worker this row is bound to now.
        holder.img_call.setTag(jsonObject.optString("mobileNumber"));
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString never returns null, so the tag is always a String here; an absent
                // field gives an empty string, which fails the length test below.
                String number = v.getTag().toString();
                // Only a number of exactly 10 characters opens the dialer: "9876543210" dials,
                // while "+919876543210" (13 characters) or an empty tag does nothing.
                if (number != null && number.length() == 10) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + number));
                    // The dialer only shows the number, so it needs no call permission.
                    context.startActivity(callIntent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one inflated row so binding a recycled row needs no view lookups.
     */
    private class ViewHolder {
        TextView txt_name;
        TextView txt_designation;
        TextView txt_mobile_number;
        TextView txt_email;
        TextView img_call;

        NetworkImageView img_worker;

    }
}
