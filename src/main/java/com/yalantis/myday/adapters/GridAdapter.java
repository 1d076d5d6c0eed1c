package com.yalantis.myday.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Background;
import com.yalantis.myday.utils.ScaleTransformation;
import com.yalantis.myday.view.SquaredImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter {

    /**
     * Filled only in photo mode and only after a load completes, so a position with no entry has
     * not finished loading. Entries are keyed by position and are overwritten each time that
     * position loads again.
     */
    Map<Integer, Boolean> loadedList;
    private List<Background> mPath;
    private Context mContext;
    private boolean isPhotoType;
    private Map<Integer, Target> targetMap;

    public GridAdapter(Context context, List<Background> path, boolean isPhoto) {
        mContext = context;
        mPath = path;
        isPhotoType = isPhoto;
        loadedList = new HashMap<>();
        targetMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mPath.size();
    }

    @Override
    public Background getItem(int i) {
        return mPath.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, not a value taken from the Background.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        Background background = mPath.get(position);

        final ViewHolder holder;

        if (view == null) {

            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_image, null);

            holder = new ViewHolder();

            holder.imageView = (SquaredImageView) view.findViewById(R.id.image_view);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // A null background or empty preview returns early, after a null load has cancelled the
        // recycled view's pending request and cleared its earlier image.
        if (background == null || TextUtils.isEmpty(background.getPreviewImage())) {
            Picasso.with(mContext).load((String) null).into(holder.imageView);
            return view;
        }
        if (isPhotoType) {
            // The dimension is a pixel count, converted to float and used for both sides of the
            // scaled preview.
            float cropSize = mContext.getResources().getDimensionPixelSize(R.dimen.default_crop_size);
            Picasso
                    .with(mContext)
                    .load("file://" + background.getPreviewImage())
                    .placeholder(R.drawable.ic_picture_placeholder)
                    .transform(new ScaleTransformation(cropSize, cropSize))
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.imageView, new Callback() {

                        @Override
                        public void onSuccess() {
                            loadedList.put(position, true);
                        }

                        @Override
                        public void onError() {
                            // On failure the error drawable is set by hand, replacing the
                            // placeholder, and the position is recorded as false.
                            loadedList.put(position, false);
                            holder.imageView.setImageResource(R.drawable.ic_error_picture);
                        }
                    });
        } else {
            Picasso.with(mContext).load(background.getPreviewImage()).into(holder.imageView);
        }

        return view;
    }

    /**
     * Returns the live map, not a copy, so callers see later load results too.
     */
    public Map<Integer, Boolean> getLoadedList() {
        return loadedList;
    }

    class ViewHolder {
        SquaredImageView imageView;
    }
}
