/*
 * Shows background previews in a grid of square image cells, loading each preview URL with Picasso
 * into a recycled cell. The list is read by reference, and each item's id is its position.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Background;
import com.yalantis.myday.view.SquaredImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Background> mImagesList;

    public GalleryAdapter(Context context, List<Background> list) {
        mContext = context;
        mImagesList = list;
    }

    @Override
    public int getCount() {
        return mImagesList.size();
    }

    @Override
    public Background getItem(int position) {
        return mImagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read from the list directly, the same as getItem.
        Background item = mImagesList.get(position);
        // The cell is inflated and its image view cached only when none can be recycled; later
        // binds take the view from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
            holder = new ViewHolder();
            holder.imageView = (SquaredImageView) convertView.findViewById(R.id.sqimageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no preview URL a null load cancels the recycled cell's pending request and clears
        // its previous image.
        if (item != null && !TextUtils.isEmpty(item.getPreviewImage())) {
            // Picasso loads asynchronously; a new request for the same ImageView replaces the
            // earlier one, so a recycled cell does not receive a stale image.
            Picasso.get()
                    .load(item.getPreviewImage())
                    .into(holder.imageView);
        } else {
            Picasso.get().load((String) null).into(holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {
        SquaredImageView imageView;
    }
}
