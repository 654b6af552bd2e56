/*
 * Backs a filterable list of JSON entries by keeping the full list next to a filtered view of it.
 * getCount, getItem and getView all read the filtered list, which starts as the same list passed
 * in. ItemFilter builds a new list of the entries whose "propertyId" contains the typed text,
 * ignoring case, and publishResults swaps that list in and refreshes the views. Each row shows
 * "fullname - propertyownertypeName" and carries the entry's JSON text as its tag.
 */
package com.jalmebex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalmebex.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * jsonObjectArrayList is never replaced and is the source for every filter pass; only the
     * filtered list is replaced, by publishResults.
     */
    private ArrayList<JSONObject> jsonObjectArrayList, filteredPropertyDetailsArrayList;
    private final int mLayoutResourceId;
    /**
     * The same filter instance is returned on every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();

    public AutoCompleteAdapter(Context mContext, int layoutResourceId,
                               ArrayList<JSONObject> jsonObjectArrayList) {
        context = mContext;
        this.jsonObjectArrayList = jsonObjectArrayList;
        mLayoutResourceId = layoutResourceId;
        filteredPropertyDetailsArrayList = jsonObjectArrayList;
    }

    @Override
    public int getCount() {
        return filteredPropertyDetailsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredPropertyDetailsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current filtered list, so it changes whenever the filter
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when none is given for reuse; reused rows take their holder
            // back from the tag.
            view = inflater.inflate(mLayoutResourceId, null);

            holder = new ViewHolder();
            holder.txt_value = (TextView) view.findViewById(R.id.txt_value);
            Typeface type = Typeface.createFromAsset(context.getAssets(), "SHRUTI.TTF");
            holder.txt_value.setTypeface(type, Typeface.BOLD);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        JSONObject jsonObject = filteredPropertyDetailsArrayList.get(position);
        try {
            holder.txt_value.setText(jsonObject.getString("fullname") + " - " + jsonObject.getString("propertyownertypeName"));
            // The tag holds the whole entry as JSON text so that code reading the row can rebuild
            // the entry.
            holder.txt_value.setTag(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    static class ViewHolder {
        TextView txt_value;

    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // An empty constraint returns results without values rather than the full list, as a
            // cleared field's null constraint does; publishResults leaves such results unused.
            if (constraint.length() != 0) {

                String filterString = constraint.toString().toLowerCase();

                // Matching always runs over the full list, so the result never depends on the
                // previous filter pass.
                ArrayList<JSONObject> list = jsonObjectArrayList;

                int count = list.size();
                final ArrayList<JSONObject> nlist =
                        new ArrayList<JSONObject>(count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    try {
                        filterableString = list.get(i).getString("propertyId");
                        // Example: typing "ab1" matches a propertyId of "XAB12" because both sides
                        // are lower-cased; the name and owner type shown in the row are not
                        // searched.
                        if (filterableString.toLowerCase().contains(filterString)) {
                            nlist.add(list.get(i));
                        }
                    } catch (JSONException e) {
                        // An entry without "propertyId" is logged and left out, and the remaining
                        // entries are still checked.
                        e.printStackTrace();
                    }

                }
                results.values = nlist;
                results.count = nlist.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The filtered list and the view change only for non-null results.
            if (results.values != null) {
                filteredPropertyDetailsArrayList = (ArrayList<JSONObject>) results.values;
                notifyDataSetChanged();
            }
        }

    }

}
