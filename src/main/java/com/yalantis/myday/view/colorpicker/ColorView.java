/*
 * Shows a grid of colors or images for the user to pick from. A selection is marked by a
 * check-mark overlay drawn over the chosen cell. ColorPickerBuilder collects the settings, and
 * build creates the view and runs init, which inflates the layout and fills the grid from the
 * builder's resource list. A tap on a cell goes through colorSelector. That method moves the
 * overlay to the cell and then reports the resource to the builder's listener. The listener and
 * the buy-button listener are read from the builder at click time, while the colors, row count and
 * animation flag are read only once, in init.
 */
package com.yalantis.myday.view.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yalantis.myday.R;
import com.yalantis.myday.adapters.ColorViewAdapter;
import com.yalantis.myday.interfaces.ResourceSelectedListener;
import com.yalantis.myday.model.ColorViewResource;

import java.util.List;

public class ColorView extends FrameLayout {
    /**
     * Shared with the builder that made this view, not copied, so later listener changes on the
     * builder are seen at click time.
     */
    private ColorPickerBuilder builder;
    private GridView gridViewMainColors;
    private Button buttonBuyColors;
    private RelativeLayout container;
    private View popupView;
    private Animation animationScale;
    /**
     * A single overlay view is reused for every selection and moved from cell to cell.
     */
    ImageView imageView;

    private ColorView(Context context) {
        super(context);
    }

    public void setBuilder(ColorPickerBuilder builder) {
        this.builder = builder;
        init();
    }

    /**
     * Needs a builder with a non-null resource list and a non-zero row count before it runs.
     */
    private void init() {
        popupView = LayoutInflater.from(builder.context).inflate(R.layout.view_color_picker, this, true);
        animationScale = AnimationUtils.loadAnimation(builder.context, R.anim.scale_color);

        imageView = new ImageView(builder.context);

        container = (RelativeLayout) popupView.findViewById(R.id.container);

        // The item type defaults to CIRCLE when the builder was not given one.
        if (builder.itemType == null) {
            builder.itemType = ItemType.CIRCLE;
        }

        gridViewMainColors = (GridView) popupView.findViewById(R.id.gridView_main_colors);
        GridView shadeOfColor = (GridView) popupView.findViewById(R.id.gridView_shade_colors);
        shadeOfColor.setVisibility(View.GONE);
        buttonBuyColors = (Button) popupView.findViewById(R.id.button_buy_colors);
        buttonBuyColors.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.buyButtonListener != null) {
                    builder.buyButtonListener.buyButtonPressed();
                }
            }
        });

        // Columns are the color count divided by rowQ in integer division. For example, 12 colors
        // with rowQ 2 give 6 columns, and 10 colors with rowQ 3 give 3 columns. A rowQ of 0 throws
        // ArithmeticException.
        gridViewMainColors.setNumColumns(builder.mainOneColors.size() / builder.rowQ);
        ColorViewAdapter colorViewAdapter = new ColorViewAdapter(builder.context, R.layout.view_color_picker_item, builder.mainOneColors, builder.needAnimation);
        gridViewMainColors.setAdapter(colorViewAdapter);

        gridViewMainColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorSelector(position, view);
            }
        });

        setFocusable(false);
    }

    private void colorSelector(int position, View view) {
        if (builder.listener == null) {
            throw new ColorChangeListenerException("Your class has to implement ColorChangedListener");
        }
        // The overlay is placed before the listener is told, so the mark is shown even if the
        // listener throws.
        initSelector(view, builder.mainOneColors.get(position));
        builder.listener.onResourceSelected(builder.mainOneColors.get(position));
    }

    private void initSelector(View v, ColorViewResource resource) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Animation animation = AnimationUtils.loadAnimation(builder.context, R.anim.scale_item);

        // A fresh ImageView has no id; after the first selection its id is set, so the old
        // overlay is removed before it is added again.
        if (imageView.getId() != View.NO_ID)
            container.removeView(imageView);

        // The id is set before the null check, so a later call will remove this overlay even if
        // this call returns early.
        imageView.setId(resource.hashCode());

        int[] v1 = new int[2];
        int[] v2 = new int[2];

        // A null cell occurs when setDefaultSelector passes an index with no child view. In that
        // case the old overlay has already been removed and no new one is added.
        if (v == null) return;

        v.getLocationOnScreen(v1);
        popupView.getLocationOnScreen(v2);

        // The overlay's margins are the cell's screen position relative to the popup, shifted 15
        // pixels up and left. For example, a cell at (200, 300) in a popup at (0, 100) gives
        // leftMargin 185 and topMargin 185.
        lp.topMargin = v1[1] - v2[1] - 15;
        lp.leftMargin = v1[0] - v2[0] - 15;

        imageView.setLayoutParams(lp);
        imageView.setAnimation(animation);
        // The bitmap side is the cell height plus 30, so it extends 15 pixels past the cell on
        // every side. A 60-pixel cell gives a 90 by 90 bitmap.
        imageView.setImageBitmap(drawSelector(0, v.getHeight() + 30, 0, v.getHeight() + 30, resource));

        animation.start();
        container.addView(imageView);
    }

    /**
     * Builds a square bitmap whose side is y1. A color resource fills the rectangle from (x, y) to
     * (x1, y1) with its color. A drawable resource is scaled to the square, and its fill paint is
     * transparent, so the rectangle leaves the image as it is.
     */
    private Bitmap drawSelector(int x, int x1, int y, int y1, ColorViewResource resource) {
        Bitmap bitmapCheck = BitmapFactory.decodeResource(builder.context.getResources(), R.drawable.icon_check);
        Bitmap bitmap = null;
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        if (resource.isColor()) {
            bitmap = Bitmap.createBitmap(y1, y1, Bitmap.Config.ARGB_8888);
            paint.setColor(builder.context.getResources().getColor(resource.getColor()));
        } else if (resource.isDrawable()) {
            Bitmap bi = BitmapFactory.decodeResource(builder.context.getResources(), resource.getDrawable());
            bitmap = Bitmap.createScaledBitmap(bi, y1, y1, false);
            paint.setColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(bitmap);

        canvas.drawRect(new Rect(x, y, x1, y1), paint);
        // The check mark is centred by halving the spare space with a shift. A 40-pixel check in a
        // 90-pixel square is drawn at offset 25.
        canvas.drawBitmap(bitmapCheck, (y1 - bitmapCheck.getWidth()) >> 1, (y1 - bitmapCheck.getHeight()) >> 1, null);

        return bitmap;
    }

    /**
     * getChildAt indexes the grid's current child views, so the cell is found only after the grid
     * has laid out its children. An unknown resource gives -1, which finds no child.
     */
    public void setDefaultSelector(ColorViewResource resource) {
        int position = getPositionByResource(resource);
        initSelector(gridViewMainColors.getChildAt(position), resource);
    }

    /**
     * Compares with equals and returns the first match, or -1 when the resource is not in the
     * list.
     */
    private int getPositionByResource(ColorViewResource resource) {
        for (int i = 0; i < builder.mainOneColors.size(); i++) {
            if (resource.equals(builder.mainOneColors.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each setter returns the builder so calls can be chained. build must come last, because init
     * reads the colors, row count and animation flag only once.
     */
    public static class ColorPickerBuilder {
        private Context context;
        private List<ColorViewResource> mainOneColors;

        private boolean needAnimation;
        private ItemType itemType;
        private BuyButtonListener buyButtonListener;
        private ResourceSelectedListener listener;

        /**
         * With the default of 1 row, every color goes into a single row.
         */
        private int rowQ = 1;

        public ColorPickerBuilder(Context context) {
            this.context = context;
        }

        public ColorPickerBuilder animation(boolean needAnimation) {
            this.needAnimation = needAnimation;
            return this;
        }

        public ColorPickerBuilder resources(List<ColorViewResource> mainOneColors) {
            this.mainOneColors = mainOneColors;
            return this;
        }

        public ColorPickerBuilder selectListener(ResourceSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ColorPickerBuilder itemType(ItemType itemType) {
            this.itemType = itemType;
            return this;
        }

        public ColorPickerBuilder rowQuantity(int rowQ) {
            this.rowQ = rowQ;
            return this;
        }

        public ColorPickerBuilder buyButtonListener(BuyButtonListener listener) {
            this.buyButtonListener = listener;
            return this;
        }

        /**
         * setBuilder runs init immediately, so the returned view already has its grid filled.
         */
        public ColorView build() {
            ColorView colorView = new ColorView(context);
            colorView.setBuilder(this);
            return colorView;
        }
    }

    public enum ItemType {
        CIRCLE, SHAPE
    }
}
