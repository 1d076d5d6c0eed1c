/*
 * Checks that importing holidays twice from the settings screen leaves seven events. These are the
 * one saved party plus six holidays from the local server, so the second import adds nothing. In
 * each round the indicator must be invisible right after the click and become visible once the
 * import ends.
 */
package com.yalantis.myday.holidays;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.stubs.server.ContentServer;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayImportSettingsTest {

    @Test
    public void settingsImportAddsHolidaysOnceOnly() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            Event party = new Event();
            party.setName("Party");
            party.setDate(new DateTime().plusDays(2).toString());
            // This event is saved first, so the expected total after import is 1 party plus 6
            // holidays, giving 7.
            App.getCacheManager().save(party);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.button_settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View indicator = main.findViewById(R.id.settings_holidays_indicator);

            // Two rounds are run. Getting the same seven after the second shows that holidays
            // already stored are not added again.
            for (int i = 0; i < 2; i++) {
                main.findViewById(R.id.setting_item_import_events).performClick();
                assertEquals(View.INVISIBLE, indicator.getVisibility());
                // The import runs after the click returns, so waitFor runs the main looper until
                // the indicator shows.
                waitFor(() -> indicator.getVisibility() == View.VISIBLE);
                assertEquals(7, App.getDataBaseConnector().getTableEvent().getCache().size());
            }
        } finally {
            server.stop();
        }
    }
}
