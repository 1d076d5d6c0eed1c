/*
 * Shows a grid of picker swatches, each either a solid color or a drawable resource, drawn into a
 * fresh bitmap every time a cell is bound. Cells are recycled through a view-holder tag. The
 * optional scale animation runs only when a cell is first inflated, not when it is reused.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.yalantis.myday.R;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.view.SquaredImageView;

import java.util.List;

public class ColorViewAdapter extends ArrayAdapter<ColorViewResource> {

    /**
     * When true, newly inflated cells play the scale animation; set once in the constructor.
     */
    private boolean animateItems;

    public ColorViewAdapter(Context context, int textViewResourceId, List<ColorViewResource> figures, boolean animate) {
        // ArrayAdapter keeps the id and the list, but getView here inflates its own layout, so
        // only the list is used.
        super(context, textViewResourceId, figures);
        animateItems = animate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_color_picker_item, parent, false);
            holder.imageView = (SquaredImageView) convertView.findViewById(R.id.imageView_color);
            if (animateItems) {
                convertView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_color));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new bitmap is built on every bind, including for recycled cells, so the swatch always
        // matches the item at this position.
        Bitmap bitmap = drawFiguredBitmap(getItem(position), 50, 50);
        holder.imageView.setImageBitmap(bitmap);
        return convertView;
    }

    /**
     * Builds the swatch. A color item becomes a 50x50 ARGB_8888 bitmap filled with a rectangle of
     * the resolved color from (0,0) to (width,height). A drawable item is decoded from resources
     * and scaled to height by height, giving a square. An item that is neither returns null,
     * leaving the cell with no image.
     */
    private Bitmap drawFiguredBitmap(ColorViewResource resource, int width, int height) {
        Bitmap bitmap = null;

        if (resource.isColor()) {
            int w = 50;
            int h = 50;

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // getColor resolves the item's color resource id into an ARGB value for the paint.
            paint.setColor(getContext().getResources().getColor(resource.getColor()));

            Rect rect = new Rect(0, 0, width, height);
            canvas.drawRect(rect, paint);
        } else if (resource.isDrawable()) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), resource.getDrawable());
            bitmap = Bitmap.createScaledBitmap(bitmap, height, height, false);
        }

        return bitmap;
    }

    class ViewHolder {
        SquaredImageView imageView;
    }
}
