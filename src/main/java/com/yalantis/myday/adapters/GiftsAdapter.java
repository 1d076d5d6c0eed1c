/*
 * Shows gift entries in a staggered grid. Each cell holds the gift's bitmap, title and price.
 * Clicking a cell opens the gift's URL in WebViewActivity through the "URL" extra, turns off the
 * appirater launch flag and sends analytics reports. Items are read straight from the list by
 * position.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.StaggeredGridViewEtcy.DynamicHeightImageView;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.WebViewActivity;
import com.yalantis.myday.model.GiftsToShowModel;
import com.yalantis.myday.utils.AnalycsUtils;

import java.util.List;

public class GiftsAdapter extends BaseAdapter {
    private List<GiftsToShowModel> data;
    Context context;

    public GiftsAdapter(Context context, List<GiftsToShowModel> dataGift) {
        this.data = dataGift;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Always null; getView reads gifts directly from data instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Always 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GiftsToShowModel model = data.get(position);

        ViewHolder holder = new ViewHolder();

        // New cells play the flyin animation and store their holder in the tag. Recycled cells
        // take the holder from the tag and do not animate again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gift, null);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.flyin);
            convertView.startAnimation(anim);
            holder.imageViewContent = (DynamicHeightImageView) convertView.findViewById(R.id.image_view_gift);
            holder.textViewinfo = (TextView) convertView.findViewById(R.id.text_view_gift_info);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.text_view_how_much_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, so a recycled cell opens the URL of the gift it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, WebViewActivity.class);
                // The key "URL" must match the extra that WebViewActivity reads.
                i.putExtra("URL", model.getUrlGift());
                App.sharedPrefManager.setIsLaunchAppirater(false);
                context.startActivity(i);
                AnalycsUtils.sendScreenReport(context.getResources().getString(R.string.OpenScreenBuyGift));
                AnalycsUtils.sendEventReport(context.getResources().getString(R.string.PresentCategory), AnalycsUtils.BUTTON_PRESS);
            }
        });
        // Height over width as a fraction, e.g. 0.75 for a bitmap 400 wide and 300 tall.
        holder.imageViewContent.a((double) model.getBitmap().getHeight() / model.getBitmap().getWidth());
        // model.getBitmap() must not return null, since its width and height are read above.
        holder.imageViewContent.setImageBitmap(model.getBitmap());
        holder.textViewinfo.setText(model.getGiftTitle());
        holder.textViewPrice.setText(model.getPrice());
        return convertView;
    }

    class ViewHolder {
        DynamicHeightImageView imageViewContent;
        TextView textViewinfo;
        TextView textViewPrice;
    }
}
