/*
 * Tests the countdown home widget with native graphics. Events are saved through the cache
 * manager, and a widget is created through the shadow AppWidgetManager. The configure helper then
 * runs MainActivity with the configure action and taps "set as widget" on the chosen page. Later
 * assertions read the views the provider pushed to that widget id. Two more tests call
 * CanvasDrawer and CanvasCircleDrawer directly to check the drawing of titles and the circle
 * background.
 */
package com.yalantis.myday.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.CanvasCircleDrawer;
import com.yalantis.myday.utils.CanvasDrawer;

import java.lang.reflect.Method;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWidgetTest {

    /**
     * Both fields are set for each test instance, so every test gets the application and widget
     * manager of its own Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void aWidgetConfiguredToAnEventShowsItsCountdown() {
        Event event = saveEvent("Trip", 3);
        App.getSharedPrefManager().setOldUser();

        // Before it is configured, the widget shows the deleted layout and starts
        // WidgetUpdateService.
        int id = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_deleted);
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.widget_deleted));
        assertEquals(WidgetUpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Activity configurator = configure(id, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(configurator).getResultCode());
        assertTrue(configurator.isFinishing());

        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.counter_layout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.textView_its_today).getVisibility());
        // A second UI manager built from the stored event draws the reference bitmap. The event is
        // dated 3 days minus 3 hours ahead, and its day value must read 3.
        CounterWidgetUiManager drawer = new CounterWidgetUiManager(app, App.getDataBaseConnector().getTableEvent().select(event.getId()));
        CounterWidgetUiManager.UnitValueNameHolder days = drawer.getUnit(drawer.getUnitsNamesValues(), Units.DAYS);
        assertEquals(3, days.getUnitValueName().getUnitValue());
        // Pixel equality with the widget's day image shows that the widget drew the same value.
        assertTrue(days.getValueBitmap().sameAs(bitmapOf(widget, R.id.counter_text_unit_day)));
    }

    @Test
    public void theWidgetShowsADotBetweenItsUnits() {
        Event event = new Event();
        event.setName("Trip");
        event.setDate(new DateTime().plusDays(3).minusHours(3).toString());
        // The mask 8|4|2 (14) is set on the units state before saving. The asserts below then
        // expect no dot by the day unit and dots by the hour and minute units.
        event.getStyle().getUnitsState().setUnitsBytes(8 | 4 | 2);
        App.getCacheManager().save(event);
        App.getSharedPrefManager().setOldUser();
        int id = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_deleted);
        configure(id, 0);

        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.counter_point_day).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.counter_point_hour).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.counter_point_minute).getVisibility());
    }

    @Test
    public void tappingTheWidgetOpensItsEvent() {
        saveEvent("First", 1);
        saveEvent("Second", 3);
        App.getSharedPrefManager().setOldUser();
        int id = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_deleted);
        // Page 1 binds the second event, "Second", to the widget.
        configure(id, 1);

        widgets.getViewFor(id).findViewById(R.id.counter_main).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The intent from the tap must open the main pager on the bound event's page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void theWidgetFollowsStyleChangesAndDeletion() {
        Event event = saveEvent("Trip", 2);
        App.getSharedPrefManager().setOldUser();
        int id = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_deleted);
        configure(id, 0);
        // Under the default style the widget has no counter_image.
        assertTrue(widgets.getViewFor(id).findViewById(R.id.counter_image) == null);

        // Switching the widget key to position 3 and running the update service must redraw the
        // widget with an image.
        event.getStyle().setWidgetKey(CounterManager.getKeyByPosition(3));
        App.getCacheManager().updateEvent(event);
        ServiceController<WidgetUpdateService> service =
                Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.counter_image));

        // Removing the event must turn the widget back to the deleted layout.
        App.getCacheManager().removeEvent(app, event);
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.widget_deleted));
    }

    @Test
    public void aNewUserWhoHasNotBoughtSeesThePremiumLockThatOpensThePurchase() {
        saveEvent("Trip", 2);
        // As a new user, the widget must show the premium lock instead of a counter.
        App.getSharedPrefManager().setNewUser();

        int id = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_deleted);
        View lock = widgets.getViewFor(id).findViewById(R.id.textview_premium_widget);
        lock.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainWidgetProvider.ACTION_WIDGET_LOCK_PREMIUM_SCREEN, open.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity must end up holding the home screen action, and no purchase is recorded.
        assertEquals(MainWidgetProvider.ACTION_WIDGET_HOME_SCREEN, main.getIntent().getAction());
        assertFalse(App.getSharedPrefManager().isAdsBought());
    }

    @Test
    public void aTwoLineTitleEndsWithItsLastWordAndSpareLinesDoNotFail() {
        // "aa bb cc aa" is drawn over at most 2 lines, in a width 2 px short of one line.
        Bitmap title = drawTitle("aa bb cc aa", 2);
        // The second line holds only the last "aa", centred, so its left third stays empty.
        for (int y = title.getHeight() / 2; y < title.getHeight(); y++) {
            for (int x = 0; x < title.getWidth() / 3; x++) {
                assertEquals(0, Color.alpha(title.getPixel(x, y)));
            }
        }
        // Allowing 3 lines for text that needs only 2 must still return a bitmap.
        assertNotNull(drawTitle("aa bb cc", 3));
    }

    @Test
    public void aTextureWiderThanTallCoversTheCircleBackground() throws Exception {
        // getSource is private, so it is reached through reflection.
        Method tile = CanvasCircleDrawer.class.getDeclaredMethod("getSource", float.class, Bitmap.class);
        tile.setAccessible(true);
        // An 8 by 4 red texture is wider than it is tall.
        Bitmap texture = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.RED);
        Bitmap background = (Bitmap) tile.invoke(new CanvasCircleDrawer(app, 5, 10, Color.WHITE, R.drawable.icon_photo), 10f, texture);
        // Pixel (19, 19) must still come from the texture, so the 4 px tall source has to reach
        // row 19 of the output.
        assertEquals(Color.RED, background.getPixel(19, 19));
    }

    /** A title a little wider than its room, drawn on at most the given number of lines. */
    private static Bitmap drawTitle(String text, int lines) {
        // The width is measured at size 20 and reduced by 2 px, so the whole text never fits on
        // one line.
        int width = CanvasDrawer.getTextWidth(text, Typeface.DEFAULT, 20) - 2;
        return CanvasDrawer.drawMultilineText(text, width, Color.BLACK, 20, lines, Typeface.DEFAULT);
    }

    /**
     * The date is set 3 hours short of the given number of days. The id returned by save is stored
     * on the event so that later lookups by id find it.
     */
    private Event saveEvent(String name, int days) {
        Event event = new Event();
        event.setName(name);
        event.setDate(new DateTime().plusDays(days).minusHours(3).toString());
        event.setId(App.getCacheManager().save(event));
        return event;
    }

    /**
     * Opens MainActivity with the configure action and the widget id, then idles. It moves the
     * pager to the page without animation, taps "set as widget" and idles again so that the widget
     * update has run.
     */
    private Activity configure(int widgetId, int page) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, MainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(page, false);
        activity.findViewById(R.id.button_set_as_widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Assumes the view is an ImageView holding a BitmapDrawable, as the provider sets for unit
     * images.
     */
    private static android.graphics.Bitmap bitmapOf(View widget, int id) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }
}
