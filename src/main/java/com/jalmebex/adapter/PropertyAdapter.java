/*
 * Lists properties held as JSON objects and lets the user enter an amount to pay for one. getView
 * shows each entry's property id, owner type, name and pending tax, and tags the details view with
 * the entry's JSON text. A tap on that view passes the text to showPaymentDialog, which opens a
 * dialog sized to the screen width. When pay is tapped, it copies the entry, replaces "pendingTax"
 * with the typed amount and starts MpesaWebPost with the result as the "jsonObject" extra. The
 * dialog is kept in paymentDialog so the cancel button can dismiss it.
 */
package com.jalmebex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.activity.MpesaWebPost;
import com.jalmebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> propertyArrayList;
    /**
     * Holds the most recently opened payment dialog; each showPaymentDialog call replaces it.
     */
    private Dialog paymentDialog;
    private Utils utils;

    public PropertyAdapter(Context mContext, ArrayList<JSONObject> propertyArrayList) {
        context = mContext;
        this.propertyArrayList = propertyArrayList;
        utils=new Utils(mContext);
    }


    @Override
    public int getCount() {
        return propertyArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and logged, and null is returned.
        Object result = null;
        try {
            result = propertyArrayList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.property_list_layout, null);

            holder = new ViewHolder();
            holder.txt_propertyId = (TextView) view.findViewById(R.id.txt_propertyId);
            holder.txt_propertyownertypeName = (TextView) view.findViewById(R.id.txt_propertyownertypeName);
            holder.txt_propertyName = (TextView) view.findViewById(R.id.txt_propertyName);
            holder.txt_property_details = (TextView) view.findViewById(R.id.txt_property_details);
            holder.txt_pending_tax = (TextView) view.findViewById(R.id.txt_pending_tax);

            // The font is loaded and applied only when a row is first inflated; reused rows keep
            // it.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "SHRUTI.TTF");
            holder.txt_propertyId.setTypeface(type);
            holder.txt_propertyownertypeName.setTypeface(type, Typeface.BOLD);
            holder.txt_propertyName.setTypeface(type);
            holder.txt_property_details.setTypeface(type);
            holder.txt_pending_tax.setTypeface(type, Typeface.BOLD);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            // A missing key throws here and is caught below; the click listener is still attached
            // after the catch.
            holder.txt_propertyId.setText(jsonObject.getString("propertyId"));
            holder.txt_propertyownertypeName.setText(jsonObject
                    .getString("propertyownertypeName"));
            holder.txt_propertyName.setText(jsonObject.getString("fullname"));
            holder.txt_pending_tax.setText(jsonObject.getString("pendingTax"));

            // The tag carries the entry as JSON text; the click handler reads it back from the
            // tapped view, so it matches the row's current entry.
            holder.txt_property_details.setTag(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set on every bind, replacing the listener left from the row's earlier use.
        holder.txt_property_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ButtonClickEffect(v);
                try {
                    // Any exception thrown while building the dialog is caught and logged, so a
                    // tap does not end the screen.
                    showPaymentDialog(v.getTag().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private class ViewHolder {

        TextView txt_propertyId, txt_propertyownertypeName, txt_propertyName,
                txt_property_details, txt_pending_tax;

    }

    /**
     * strObject must be a JSON object's text; it is parsed only when pay is tapped, and if parsing
     * fails there the error is logged and nothing starts.
     */
    public void showPaymentDialog(final String strObject) {

        // context must be one that can show a dialog, such as an activity.
        paymentDialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View paymentView = mInflater.inflate(R.layout.pay_tax_amount, null);
        ViewGroup parentView = (ViewGroup) (paymentView.findViewById(R.id.ll_tax));
        Utils.findAllTextView(context, parentView);
        final EditText ed_amount = (EditText) paymentView
                .findViewById(R.id.ed_amount);
        final TextView txt_pay_tax = (TextView) paymentView.findViewById(R.id.txt_pay_tax);
        final TextView txt_cancel = (TextView) paymentView.findViewById(R.id.txt_cancel);
        Typeface type = Typeface.createFromAsset(context.getAssets(),
                "SHRUTI.TTF");
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        paymentDialog.setContentView(paymentView);
        // Keeps the keyboard hidden when the dialog opens, until the amount field is tapped.
        paymentDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int margin = 0;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width leaves a side margin of 200/1440 of the screen width; for example, a
        // 1080-pixel-wide screen gives a margin of 150 and a width of 930, and a 720-pixel one
        // gives 100 and 620.
        margin = (size.x * 200) / 1440;
        width = size.x - margin;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes so that only the width and height change.
        lp.copyFrom(paymentDialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        paymentDialog.getWindow().setAttributes(lp);
        paymentDialog.setContentView(paymentView);
        paymentDialog.setCancelable(true);
        paymentDialog.show();
        txt_pay_tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty amount does nothing; any non-empty text is sent as typed, with no
                // number check.
                if (ed_amount.getText().toString().length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(strObject);
                        // Only the copy parsed from strObject gets the new amount; the list entry
                        // keeps its original pendingTax.
                        jsonObject.put("pendingTax", ed_amount.getText().toString());
                        Intent intent = new Intent(context, MpesaWebPost.class);
                        intent.putExtra("jsonObject", jsonObject.toString());
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog; setCancelable(true) also lets the back key close it.
                paymentDialog.dismiss();
            }
        });
    }

}
