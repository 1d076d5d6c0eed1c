/*
 * Builds the bitmaps a counter widget shows for one event: the title, the unit values and names, a
 * divider, a dot, the event image and a circular image drawn from it. Colors come from the event's
 * own style, while widths, text sizes and line limits come from the counter's default style; both
 * are handed to the parent class. The title, the decoded image, the circular image and the
 * event-deleted message are kept in app-wide caches from App.getCacheManager(). Each is keyed by a
 * small nested class holding the inputs its drawing uses, so a changed input misses the cache and
 * is redrawn. The remaining nested class carries a unit row back to the caller.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.KeyValuePair;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.utils.CanvasDrawer;
import com.yalantis.myday.utils.Logit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CounterWidgetUiManager extends CounterUiManager {

    /**
     * Draws the circular image and reports the remaining percentage for the event; it is set up in
     * the constructor with the default style.
     */
    private CounterCircleManager circleManager = new CounterCircleManager();

    public CounterWidgetUiManager(Context context, Event event) {
        super(context, event, event.getStyle(), CounterManager.getCounter(event).getDefaultStyle());
        // The defaultStyle field is read here, so this call must come after the super call.
        circleManager.initDrawer(context, defaultStyle, event);
    }

    private int getTextSizeTitlePx() {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_event_name_textsize);
    }

    /**
     * Draws one line of text into a bitmap of exactly the given width and height, in the style's
     * text color; callers measure the width first.
     */
    private Bitmap getTextBitmap(String text, Typeface typeface, int width, int textHeight) {
        return CanvasDrawer.drawOnelineText(text, width, textHeight, typeface, context.getResources().getColor(style.getTextRes().getColor()));
    }

    /**
     * Uses the same text color as the title and units, so the divider matches them.
     */
    public Bitmap getDivider() {
        return CanvasDrawer.drawLineHorizontal(context.getResources().getColor(style.getTextRes().getColor()));
    }


    /**
     * Returns the multi-line title bitmap for this id. The cached entry is reused only when its
     * widget key, text color and title string all equal the current ones; otherwise the title is
     * redrawn at the default style's name width and line limit, and the entry for this id is
     * replaced. Example: changing only the text color fails the color check, so the title is
     * redrawn and stored again under the same id.
     */
    public Bitmap getTitleAndCache(int id) {
        // Resolved once and used both for the cache check and for the stored entry.
        final int color = context.getResources().getColor(style.getTextRes().getColor());

        final TitleHolder cached = App.getCacheManager().getWidgetTitleCache().get(id);
        if (cached != null && cached.getWidgetKey().equals(style.getWidgetKey()) && cached.getColor() == color && getTitleString().equals(cached.getTitle())) {
            return cached.getBitmap();
        }

        final Bitmap draw = CanvasDrawer.drawMultilineText(getTitleString(), defaultStyle.getTextNameWidthPx(), color,
                getTextSizeTitlePx(), defaultStyle.getTextNameLines(), titleTypeface);
        App.getCacheManager().getWidgetTitleCache().put(id, new TitleHolder(style.getWidgetKey(), color, getTitleString(), draw));

        return draw;
    }

    /**
     * Produces one holder per unit, with its value and its name drawn as separate bitmaps, each as
     * wide as its measured text. When the event is today or there are no units, it returns a
     * one-element list instead: that holder has only a value bitmap with the today text, a null
     * unit and a null name bitmap.
     */
    public List<UnitValueNameHolder> getUnitsNamesValues() {
        final int units = defaultStyle.getTextSizeUnitsPx();
        final int names = defaultStyle.getTextSizeNamesPx();
        final List<UnitValueName> unitsNames = getUnitsNames();

        // Both cases fall back to the today label, so callers must handle a holder without unit
        // data.
        if (isToday() || unitsNames.isEmpty()) {
            final Bitmap today = getTextBitmap(context.getString(R.string.its_today_picker), itsNowTypeface, defaultStyle.getTextNameWidthPx(), units);
            return Arrays.asList(new UnitValueNameHolder(null, today, null));
        }

        List<UnitValueNameHolder> out = new ArrayList<>();
        String unitText;
        String nameText;

        for (UnitValueName res : unitsNames) {
            unitText = String.valueOf(res.getUnitValue());
            nameText = res.getUnitName();

            final int unitWidth = CanvasDrawer.getTextWidth(unitText, unitTypeface, units);
            final int nameWidth = CanvasDrawer.getTextWidth(nameText, unitNameTypeface, names);

            final Bitmap unit = getTextBitmap(unitText, unitTypeface, unitWidth, units);
            final Bitmap name = getTextBitmap(nameText, unitNameTypeface, nameWidth, names);

            out.add(new UnitValueNameHolder(res, unit, name));
        }

        // Dot padding is half the units text size, e.g. 40 px text gives 20 px; it is set only on
        // the per-unit path.
        setDotPadding(defaultStyle.getTextSizeUnitsPx() / 2);

        return out;
    }

    /**
     * Searches the list in order for the holder of the given unit type and returns null if none
     * matches. Each holder must carry a unit, so the today list from getUnitsNamesValues does not
     * suit this method.
     */
    public UnitValueNameHolder getUnit(List<UnitValueNameHolder> units, Units unit) {
        for (UnitValueNameHolder u : units) {
            if (u.getUnitValueName().getType() == unit) {
                return u;
            }
        }
        return null;
    }

    public Bitmap getDotBitmap() {
        return getDot();
    }

    /**
     * Returns the style's image as a content Uri and bitmap pair. It returns null when an image
     * path is set but the file no longer exists, or when no path is set and enableBaseColor is
     * false. With no path and enableBaseColor true, it returns a pair holding two nulls, so the
     * caller still gets a non-null result.
     */
    public KeyValuePair<Uri, Bitmap> getImage(boolean enableBaseColor) {
        final KeyValuePair<Uri, Bitmap> out;

        if (!TextUtils.isEmpty(style.getImageUrl())) {
            final File file = new File(style.getImageUrl());
            // image is set but its file is gone
            if (!file.exists()) {
                return null;
            }
            // The authority is the package name plus .fileprovider, and FileProvider requires it
            // to match a provider declared for the app.
            final Uri uriFromFile = FileProvider.getUriForFile(context, (context.getApplicationContext().getPackageName() + ".fileprovider"), file);

            final long fileLastModified = file.lastModified();

            Bitmap bitmap;
            // The key pairs the path with the file's modification time, so an image rewritten at
            // the same path misses the cache and is decoded again.
            final ImageCache imageCache = new ImageCache(style.getImageUrl(), fileLastModified);
            bitmap = App.getCacheManager().getWidgetImageCache().get(imageCache);
            if (bitmap == null) {
                // On IOException the bitmap stays null and nothing is cached, so the pair carries
                // the Uri with a null bitmap and the next call tries to decode again.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uriFromFile);
                    App.getCacheManager().getWidgetImageCache().put(imageCache, bitmap);
                } catch (IOException e) {
                    Logit.e(getClass(), e);
                }
            }

            out = new KeyValuePair<>(uriFromFile, bitmap);
        } else {
            if (enableBaseColor) {
                out = new KeyValuePair<>(null, null);
            } else {
                return null;
            }
        }

        return out;
    }

    /**
     * Returns the image drawn by the circle manager for the current remaining percentage, cached
     * under the event id, background resource, percentage and source bitmap hash. Because
     * getImage(true) is used, the early null return happens only when an image path is set but its
     * file is gone.
     */
    public Bitmap getCircularBitmap() {
        final Bitmap circleImage;

        final KeyValuePair<Uri, Bitmap> image = getImage(true);
        if (image == null) {
            return null;
        }

        final int percentsRemained = circleManager.getRemainPercents(event);

        // Without a source bitmap the hash part is 0. Example: the percentage dropping from 42 to
        // 41 changes the key, so a new image is drawn and cached, and the entry for 42 is no
        // longer matched.
        final CircularImageKey circularImageKey = new CircularImageKey(
                        event.getId(),
                        style.getBgRes(),
                        percentsRemained,
                        (image.getValue() == null ? 0 : image.getValue().hashCode()));

        circleImage = App.getCacheManager().getWidgetCircleImageCache().get(circularImageKey);

        if (circleImage == null) {
            final Bitmap drawImage = circleManager.getImage(image.getValue(), style);
            App.getCacheManager().getWidgetCircleImageCache().put(circularImageKey, drawImage);
            return drawImage;
        }

        return circleImage;
    }

    /**
     * Draws the event-deleted message once, in white. Its height is the units text size from the
     * default style of CounterManager.getCounter(0), and its width is measured to fit the message.
     * Every later call returns that cached bitmap, whatever context is passed.
     */
    public static Bitmap getWidgetDeletedBitmap(Context context) {
        if (App.getCacheManager().getWidgetDeletedBitmapCache() != null) {
            return App.getCacheManager().getWidgetDeletedBitmapCache();
        } else {
            final String message = context.getString(R.string.event_was_deleted);
            final int textHeight = CounterManager.getCounter(0).getDefaultStyle().getTextSizeUnitsPx();
            final int textWidth = CanvasDrawer.getTextWidth(message, unitTypeface, textHeight);
            final Bitmap bitmap = CanvasDrawer.drawOnelineText(message, textWidth, textHeight, unitTypeface, Color.WHITE);
            App.getCacheManager().setWidgetDeletedBitmapCache(bitmap);
            return bitmap;
        }
    }

    /**
     * Holds one unit row: the unit data plus its value and name bitmaps. In the today case only
     * valueBitmap is set.
     */
    public static class UnitValueNameHolder {
        private UnitValueName unitValueName;
        private Bitmap valueBitmap;
        private Bitmap nameBitmap;

        public UnitValueNameHolder(UnitValueName unitValueName, Bitmap valueBitmap, Bitmap nameBitmap) {
            this.unitValueName = unitValueName;
            this.valueBitmap = valueBitmap;
            this.nameBitmap = nameBitmap;
        }

        public UnitValueName getUnitValueName() {
            return unitValueName;
        }

        public Bitmap getValueBitmap() {
            return valueBitmap;
        }

        public Bitmap getNameBitmap() {
            return nameBitmap;
        }
    }

    /**
     * Cache key for circular images: equal keys mean the same event, background resource,
     * remaining percentage and source bitmap hash. imageBg must be non-null because equals and
     * hashCode call it directly.
     */
    public static class CircularImageKey {
        private long eventId;
        private ColorViewResource imageBg;
        private int percentsRemained;
        private int bitmapHashcode;

        public CircularImageKey(long eventId, ColorViewResource imageBg, int percentsRemained, int bitmapHashcode) {
            this.eventId = eventId;
            this.imageBg = imageBg;
            this.percentsRemained = percentsRemained;
            this.bitmapHashcode = bitmapHashcode;
        }

        public long getEventId() {
            return eventId;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public ColorViewResource getImageBg() {
            return imageBg;
        }

        public void setImageBg(ColorViewResource imageBg) {
            this.imageBg = imageBg;
        }

        public int getPercentsRemained() {
            return percentsRemained;
        }

        public void setPercentsRemained(int percentsRemained) {
            this.percentsRemained = percentsRemained;
        }

        public int getBitmapHashcode() {
            return bitmapHashcode;
        }

        public void setBitmapHashcode(int bitmapHashcode) {
            this.bitmapHashcode = bitmapHashcode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CircularImageKey that = (CircularImageKey) o;

            if (bitmapHashcode != that.bitmapHashcode) return false;
            if (eventId != that.eventId) return false;
            if (percentsRemained != that.percentsRemained) return false;
            if (!imageBg.equals(that.imageBg)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XORing its two halves, e.g. id 5 gives 5, then
            // mixes in the other fields with the usual multiplier of 31.
            int result = (int) (eventId ^ (eventId >>> 32));
            result = 31 * result + imageBg.hashCode();
            result = 31 * result + percentsRemained;
            result = 31 * result + bitmapHashcode;
            return result;
        }
    }

    /**
     * A cached title entry: getTitleAndCache compares widgetKey, color and title, and reuses the
     * bitmap when all three match.
     */
    public static class TitleHolder {
        private String widgetKey;
        private int color;
        private String title;
        private Bitmap bitmap;

        public TitleHolder(String widgetKey, int color, String title, Bitmap drawn) {
            this.widgetKey = widgetKey;
            this.color = color;
            this.title = title;
            this.bitmap = drawn;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWidgetKey() {
            return widgetKey;
        }

        public void setWidgetKey(String widgetKey) {
            this.widgetKey = widgetKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TitleHolder that = (TitleHolder) o;

            if (!widgetKey.equals(that.widgetKey)) return false;
            if (color != that.color) return false;
            if (!title.equals(that.title)) return false;
            // The bitmap is compared by reference, while the strings use value equality.
            return bitmap == that.bitmap;

        }

        @Override
        public int hashCode() {
            int result = color;
            result = 31 * result + title.hashCode();
            result = 31 * result * widgetKey.hashCode();
            return result;
        }
    }

    /**
     * Key for decoded widget images: the file path plus the file's last-modified time.
     */
    public static class ImageCache {
        private String imageUrl;
        private long fileLastChanged;

        public ImageCache(String imageUrl, long fileLastChanged) {
            this.fileLastChanged = -1L;
            this.imageUrl = imageUrl;
            this.fileLastChanged = fileLastChanged;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ImageCache that = (ImageCache) o;

            if (fileLastChanged != that.fileLastChanged) return false;
            return imageUrl.equals(that.imageUrl);

        }

        @Override
        public int hashCode() {
            int result = imageUrl.hashCode();
            long temp = fileLastChanged;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public long getFileLastChanged() {
            return fileLastChanged;
        }

        public void setFileLastChanged(long fileLastChanged) {
            this.fileLastChanged = fileLastChanged;
        }
    }
}
