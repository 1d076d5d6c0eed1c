/*
 * Feeds a list widget with one text row per category, reading from a list the caller owns. Rows
 * are inflated once and reused through a view-holder tag, so getView only looks up the item and
 * rebinds its name. The list is read directly, so changes to it reach the screen only when the
 * owner of the list widget triggers a refresh.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.model.dto.Categories;

import java.util.List;

public class CategoriesAdapter extends BaseAdapter {

    private Context mContext;
    private List<Categories> mData;

    public CategoriesAdapter(Context context, List<Categories> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Categories getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Fetched before the recycling branch because both branches bind the same item.
        Categories item = getItem(position);
        // A null converView means there is no row to recycle: inflate one with attachToRoot false,
        // because the list widget attaches it itself, and cache its text view in the tag.
        if (converView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            converView = inflater.inflate(R.layout.cat_item, parent, false);
            holder.textViewCategoryName = (TextView) converView.findViewById(R.id.textView_catname);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // An empty name clears the text, so a recycled row does not keep the previous category's
        // name.
        if (!TextUtils.isEmpty(item.getName())){
            holder.textViewCategoryName.setText(item.getName());
        } else {
            holder.textViewCategoryName.setText("");
        }
        return converView;
    }

    /**
     * Caches the looked-up text view so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView textViewCategoryName;
    }
}
