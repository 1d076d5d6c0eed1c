/*
 * Lets the user restyle one event's counter widget and then saves it. The event comes in as a
 * parcelable extra, and four fragments (counter preview, colors, units, ringtones) report choices
 * through the listener methods here. Those methods write each choice into the event's style and
 * pass it on to the counter preview. The selected counter page is kept as a position; on Done it
 * becomes a widget key, empty colors are filled from that counter's defaults, the event is stored
 * and widgets are refreshed. Images arrive as a cropped bitmap over the event bus or as a gallery
 * path, and both are saved in the background before the preview shows them.
 */
package com.yalantis.myday.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.asynctasks.SaveBitmapToFileAsync;
import com.yalantis.myday.events.ui.BitmapCroppedEvent;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.fragments.EventSettingsColorsFragment;
import com.yalantis.myday.fragments.EventSettingsCounterFragment;
import com.yalantis.myday.fragments.EventSettingsCounterItemFragment;
import com.yalantis.myday.fragments.EventSettingsRingtonesFragment;
import com.yalantis.myday.fragments.SettingsUnitsFragment;
import com.yalantis.myday.interfaces.EventSettingsColorsFragmentListener;
import com.yalantis.myday.interfaces.EventSettingsCounterFragmentListener;
import com.yalantis.myday.interfaces.EventSettingsCounterItemFragmentListener;
import com.yalantis.myday.interfaces.EventSettingsRingtonesFragmentListener;
import com.yalantis.myday.interfaces.ImageLoadedListener;
import com.yalantis.myday.interfaces.SettingsUnitsFragmentListener;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.Ringtone;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.ProgressBarInjector;
import com.yalantis.myday.utils.RingtoneUtils;

import de.greenrobot.event.EventBus;

public class EventStyleActivity extends BaseActivity implements EventSettingsColorsFragmentListener,
        SettingsUnitsFragmentListener, EventSettingsRingtonesFragmentListener,
        EventSettingsCounterFragmentListener, EventSettingsCounterItemFragmentListener {
    /**
     * Key of the Event parcelable extra; onCreate reads it and calls into it without a null check,
     * so the starting intent must carry it.
     */
    public static final String EXTRA_EVENT = "EXTRA_EVENT";

    private EventSettingsColorsFragment colorsFragment;
    private SettingsUnitsFragment unitsFragment;
    private EventSettingsRingtonesFragment ringtonesFragment;
    private EventSettingsCounterFragment counterFragment;

    private TextView titleColors, titleUnits, titleRingtones;
    private Event event;
    /**
     * Index of the selected counter page, starting from the event's widget key and changed by
     * onPageChanged; Done writes a widget key back only when this is above -1.
     */
    private int currentPosition = -1;
    /**
     * Player for the ringtone preview; a new one is created on each play and this field holds the
     * latest.
     */
    private MediaPlayer mediaPlayer;

    private CircularProgressButton btnDone;

    /**
     * Shows a progress bar while a picked image is being written to a file.
     */
    private ProgressBarInjector progressBarInjector = new ProgressBarInjector();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_style);

        event = getIntent().getParcelableExtra(EXTRA_EVENT);

        // Maps the stored widget key to a page index, so the Done handler and the colors defaults
        // start from the event's saved counter.
        currentPosition = CounterManager.getPositionByKey(event.getStyle().getWidgetKey());

        initFragments();
        initUi();
    }

    private void initFragments() {
        // After recreation, for example after a rotation, the restored fragments are taken over
        // instead of adding four more to the same containers.
        counterFragment = (EventSettingsCounterFragment) getSupportFragmentManager().findFragmentByTag(EventSettingsCounterFragment.TAG);
        if (counterFragment != null) {
            colorsFragment = (EventSettingsColorsFragment) getSupportFragmentManager().findFragmentByTag(EventSettingsColorsFragment.TAG);
            unitsFragment = (SettingsUnitsFragment) getSupportFragmentManager().findFragmentByTag(SettingsUnitsFragment.TAG);
            ringtonesFragment = (EventSettingsRingtonesFragment) getSupportFragmentManager().findFragmentByTag(EventSettingsRingtonesFragment.TAG);
            // The restored units fragment is a new instance, so the activity is set again as its
            // listener before returning.
            unitsFragment.setListener(this);
            return;
        }
        counterFragment = EventSettingsCounterFragment.newInstance(event);

        // The colors fragment gets the default style of the event's counter; onPageChanged
        // replaces it whenever another counter page is shown.
        colorsFragment = EventSettingsColorsFragment.newInstance(event,
                CounterManager.getCounter(event).getDefaultStyle());
        unitsFragment = SettingsUnitsFragment.newInstance(event.getStyle().getUnitsState(), false, true);
        ringtonesFragment = EventSettingsRingtonesFragment.newInstance(event.getStyle().getRingtone());

        // Set before the transaction, so the units fragment already has its listener when it is
        // attached.
        unitsFragment.setListener(this);

        // The four fragments are added on a fresh create only.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_counter,   counterFragment, EventSettingsCounterFragment.TAG)
                .add(R.id.fragment_container_colors,    colorsFragment, EventSettingsColorsFragment.TAG)
                .add(R.id.fragment_container_units,     unitsFragment, SettingsUnitsFragment.TAG)
                .add(R.id.fragment_container_ringtones, ringtonesFragment, EventSettingsRingtonesFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void initUi() {
        // The injector is set up on this activity's views and hidden at once; saveBitmap shows it
        // only while a save runs.
        progressBarInjector.init(this);
        progressBarInjector.hide();

        btnDone = (CircularProgressButton) findViewById(R.id.button_done);
        btnDone.setOnClickListener(btnDoneClickListener);

        titleColors = (TextView) findViewById(R.id.settings_colors_top_txt);
        titleUnits = (TextView) findViewById(R.id.settings_units_top_txt);
        titleRingtones = (TextView) findViewById(R.id.settings_ringtones_top_txt);

        titleColors.setText("1. " + getString(R.string.settings_list_additional_colors));
        // The units title is the units label followed by the up_to string formatted with the
        // number 4 in brackets.
        titleUnits.setText("2. " + getString(R.string.units) + " ("
                + String.format(getString(R.string.up_to), 4) + ")");
        titleRingtones.setText("3. " + getString(R.string.ringtones));
    }

    /**
     * Done saves the edited style and closes the screen; each step below works on the same event
     * object that the listener methods have been changing.
     */
    private View.OnClickListener btnDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsUtils.sendEventReport(
                    getString(R.string.ga_label_countdown_settings_changed),
                    "button_press");

            // The button spins in indeterminate mode while saving; progress 100 then marks
            // success, and the activity finishes 1000 ms later.
            btnDone.setIndeterminateProgressMode(true);
            btnDone.setProgress(20);

            // Runs before the store, so the event is not saved with a null text or background
            // color.
            checkStyle();

            if (currentPosition > -1) {
                event.getStyle().setWidgetKey(CounterManager.getKeyByPosition(currentPosition));
            }
            // The event is stored before the widgets are asked to refresh, so the refresh can read
            // the new style.
            App.getCacheManager().updateEvent(event);

            WidgetUpdateService.updateLockAndHomeWidget(EventStyleActivity.this);
            // Posted sticky, so a subscriber that registers after this activity closes still
            // receives the pager update.
            EventBus.getDefault().postSticky(new UpdatePagerEvent(false));

            btnDone.setProgress(100);
            finishActivityDelayed(1000);
        }
    };

    /**
     * Fills only the colors the user left unset, taking them from the default style of the counter
     * at currentPosition; colors the user chose are kept.
     */
    private void checkStyle() {
        DefaultStyle defaultStyle = CounterManager.getCounter(currentPosition).getDefaultStyle();

        if (event.getStyle().getTextRes() == null) {
            event.getStyle().setTextRes(defaultStyle.getTextRes());
        }

        if (event.getStyle().getBgRes() == null) {
            event.getStyle().setBgRes(defaultStyle.getBgRes());
        }
    }

    @Override
    protected void onPause() {
        // Passing null stops and releases the player without touching a ringtone flag; the loop
        // below clears every flag instead.
        onRingtoneStop(null);

        for (Ringtone ringtone : RingtoneUtils.getRingtones()) {
            ringtone.setPlaying(false);
        }

        // Redraws the ringtone list so no row still shows a playing state when the user comes
        // back.
        updateRingtonesFragment();

        super.onPause();
    }

    private void updateRingtonesFragment() {
        // Skips the call when the fragment is missing or not attached.
        if (ringtonesFragment != null && ringtonesFragment.isAdded()) {
            ringtonesFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Stored for Done, where it is turned into the widget key that is saved with the event.
        currentPosition = position;

        if (colorsFragment != null && colorsFragment.isAdded()) {
            colorsFragment.setDefaultStyle(CounterManager.getCounter(position).getDefaultStyle());
        }
    }

    @Override
    public void onTextResourceSelected(ColorViewResource resource) {
        // The choice is written into the event first and then shown in the counter preview if it
        // is attached.
        event.getStyle().setTextRes(resource);

        if (counterFragment != null && counterFragment.isAdded()) {
            counterFragment.onTextResourceSelected(resource);
        }
    }

    @Override
    public void onBackgroundResourceSelected(ColorViewResource resource) {
        event.getStyle().setBgRes(resource);

        if (counterFragment != null && counterFragment.isAdded()) {
            counterFragment.onBackgroundResourceSelected(resource);
        }
    }

    @Override
    public void onUnitsChanged(UnitsState unitsState) {
        // Settings mode is switched off on the received state before it is stored, and the same
        // object then reaches the counter preview.
        unitsState.setSettingsMode(false);
        event.getStyle().setUnitsState(unitsState);

        if (counterFragment != null && counterFragment.isAdded()) {
            counterFragment.onUnitsChanged(unitsState);
        }
    }

    @Override
    public void onRingtoneSelected(Ringtone ringtone) {
        // Only the event is updated here; the ringtone is saved to the cache on Done along with
        // the other changes.
        event.getStyle().setRingtone(ringtone);
        AnalyticsUtils.sendEventReport(
                getString(R.string.ga_label_countdown_sound_changed),
                "button_press");
    }

    @Override
    public void onRingtonePlay(final Ringtone ringtone) {
        // Each call creates a new player from the ringtone's resource and overwrites the field.
        mediaPlayer = MediaPlayer.create(this, ringtone.getResId());
        // When playback ends on its own, the player is released, the ringtone flag is cleared and
        // the list is redrawn.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                ringtone.setPlaying(false);

                updateRingtonesFragment();
            }
        });

        // The flag is set before playback starts, so the list can show the playing state at once.
        ringtone.setPlaying(true);
        mediaPlayer.start();
    }

    @Override
    public void onRingtoneStop(Ringtone ringtone) {
        // Any exception from stop or release is logged, for example when no preview has played yet
        // and the player is null, and the ringtone flag is then left as it is.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();

            if (ringtone != null) {
                ringtone.setPlaying(false);
            }
        } catch (Exception e) {
            Logit.e(EventStyleActivity.class, e);
        }
    }

    public void onEvent(BitmapCroppedEvent event) {
        // The sticky event is removed first, so it is handled once and not delivered again later.
        EventBus.getDefault().removeStickyEvent(BitmapCroppedEvent.class);

        if (event.getBitmap() != null) {
            // A cropped bitmap is saved with a null path; a null bitmap is ignored.
            saveBitmap(null, event.getBitmap());
        }
    }

    /**
     * A wallpaper picked in the gallery for the counter image comes back as a path and is saved
     * like a cropped bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image request that returns data is handled; the "path" extra is the
        // key GalleryActivity.onImageSelected puts in its result.
        if (requestCode == EventSettingsCounterItemFragment.REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            saveBitmap(data.getStringExtra("path"), null);
        }
    }

    private void showProgress() {
        progressBarInjector.show();
    }

    private void hideProgress() {
        progressBarInjector.hide();
    }

    /**
     * Callers pass either a path or a bitmap, with the other null; the task writes the image as an
     * EVENT_WIDGET file for this event.
     */
    private void saveBitmap(String path, Bitmap bitmap) {
        SaveBitmapToFileAsync async = new SaveBitmapToFileAsync(this, path,
                bitmap, event, FileUtils.FileType.EVENT_WIDGET, new ImageLoadedListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(String[] paths) {
                // The progress bar is hidden even when no paths come back; only the first path is
                // given to the counter preview.
                hideProgress();

                if (paths != null) {
                    if (counterFragment != null && counterFragment.isAdded()) {
                        counterFragment.onBitmapChanged(paths[0]);
                    }
                }
            }
        });

        async.execute();
    }
}
