/*
 * Lets the user create or edit a dated event with a title, an annual-repeat flag and a background
 * image, then saves it. onCreate binds the views, reads the intent's event, image path, category
 * and notification extras, fills the screen and sets up a banner ad. A date is picked in two
 * steps: the date dialog starts a timestamp string in a shared builder and opens the time dialog,
 * which finishes that string and parses it. The background comes either from the gallery screen's
 * result or from a cropped bitmap posted on the event bus. Saving writes the event to the cache,
 * stores any image first, posts a sticky pager update and closes the screen after a delay.
 */
package com.yalantis.myday.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.ads.AdsEngine;
import com.yalantis.myday.ads.BannerAdContainer;
import com.yalantis.myday.asynctasks.SaveBitmapToFileAsync;
import com.yalantis.myday.billing.BillingActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.events.ui.BitmapCroppedEvent;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.interfaces.ImageLoadedListener;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventMapper;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.EventNameConverter;
import com.yalantis.myday.utils.FileUtils;
import com.yalantis.myday.utils.Logit;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class EventCreatorActivity extends BillingActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Substring that marks a gallery result as a remote address; onActivityResult keeps only paths
     * containing it.
     */
    public static final String HTTP_KEY = "http";
    /**
     * Repeat code stored in Event.repeat for a yearly event; any other value, such as the 0 set
     * for an unchecked box, means one-off.
     */
    private static int REPEAT_ANNUALY = 1;
    /**
     * Request code sent with the gallery intent and matched again in onActivityResult.
     */
    private static final int CHANGE_BACKGROUND_ACTIVITY_REQUEST_CODE = 2;

    private CircularProgressButton buttonSave;
    private Button buttonDeleteEvent;

    private EditText editTextTitle;
    private TextView textViewDaysQuantity;
    private TextView textViewMonthQuantity;
    private TextView textViewYearsQuantity;
    private TextView textViewHoursQuantity;
    private TextView textViewMinutesQuantity;
    private ImageView imageViewUser;
    private ImageView imageViewUserNewImage;
    private ImageView imageViewToBGChange;
    private TableLayout relativeLayoutTapToChangeDate;
    private TextView tapToChangeDate;
    private TextView tapToChangeBG;

    private ProgressBar progressBar;
    private LinearLayout relativeFooter;
    private CheckBox repeatCheckBox;

    /**
     * The event being edited, taken from the intent; null for a new event until saveEvent creates
     * one.
     */
    private Event event;
    /**
     * Cropped image from the event bus; when set, imagePath is null, so the save step gets a
     * bitmap rather than a path.
     */
    private Bitmap newImageBitmap;
    private String imagePath;
    /**
     * Holds the partly built timestamp between onDateSet and onTimeSet; it is rebuilt each time a
     * date is picked.
     */
    private StringBuilder dateBuilder;
    /**
     * Date and time shown on screen and written to the event on save.
     */
    private DateTime dateTime;

    /**
     * Mirrors the repeat check box (REPEAT_ANNUALY or 0) and is copied into the event on save.
     */
    private int repeat;
    private EventMapper.EventNotification notification;
    private BannerAdContainer bannerAdView;
    /**
     * Stays true from the first save tap onwards, so repeated taps can't start a second save; it
     * is cleared only when the title is empty.
     */
    private boolean isProgressVisible = false;
    /**
     * True from onCreate until the first pause, so the first resume keeps the ad that was just set
     * up.
     */
    private boolean isOnCreatedCalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_creator);
        isOnCreatedCalled = true;
        event = getIntent().getParcelableExtra("event");
        bannerAdView = (BannerAdContainer) findViewById(R.id.banner_ad_container);
        createUi();
        initData();
        setListeners();
        checkFromNotification();
        initUi(event);
        setupAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause refreshes the banner ad.
        if (!isOnCreatedCalled) {
            bannerAdView.invalidateAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnCreatedCalled = false;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AdsRemovingEvent event) {
        hideAds(true);
    }

    private void createUi() {
        editTextTitle = (EditText) findViewById(R.id.editText_event_name);
        // Puts the cursor after any existing title text.
        editTextTitle.setSelection(editTextTitle.getText().length());
        editTextTitle.setOnFocusChangeListener(this);
        relativeLayoutTapToChangeDate = (TableLayout) findViewById(R.id.layout_tap_to_change_date);
        buttonSave = (CircularProgressButton) findViewById(R.id.button_done);
        buttonDeleteEvent = (Button) findViewById(R.id.button_delete);
        imageViewUserNewImage = (ImageView) findViewById(R.id.imageView_user_new);
        tapToChangeDate = (TextView) findViewById(R.id.textView_tap_to_change_date);
        tapToChangeBG = (TextView) findViewById(R.id.textView_tap_to_change_bg);
        relativeFooter = (LinearLayout) findViewById(R.id.relative_footer);
        textViewDaysQuantity = (TextView) findViewById(R.id.textView_days);
        textViewMonthQuantity = (TextView) findViewById(R.id.textView_month);
        textViewYearsQuantity = (TextView) findViewById(R.id.textView_years);
        textViewHoursQuantity = (TextView) findViewById(R.id.textView_hours);
        textViewMinutesQuantity = (TextView) findViewById(R.id.textView_minutes);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_activity_creator);
        imageViewUser = (ImageView) findViewById(R.id.imageView_user);
        repeatCheckBox = (CheckBox) findViewById(R.id.checkBox_repeat);
        repeatCheckBox.setOnCheckedChangeListener(this);
        imageViewToBGChange = (ImageView) findViewById(R.id.change_bg);
        imageViewUserNewImage.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // A new event starts at the current moment; an existing one starts at its stored date
        // string.
        dateTime = (event == null)
                ? DateTime.now() // new event
                : DateTime.parse(event.getDate()); // existing event

        if (getIntent().getStringExtra("path") != null) {
            imagePath = getIntent().getStringExtra("path");
        }
        // An optional category text fills the title box in advance.
        String category = getIntent().getStringExtra("category");
        if (category != null) {
            editTextTitle.setText(category);
        }
    }

    private void setListeners() {
        buttonSave.setOnClickListener(this);
        buttonDeleteEvent.setOnClickListener(this);
        imageViewToBGChange.setOnClickListener(this);
        relativeLayoutTapToChangeDate.setOnClickListener(this);
        tapToChangeBG.setOnClickListener(this);
        tapToChangeDate.setOnClickListener(this);
    }

    /**
     * Fills the screen from an existing event and picks the background to show. A path from the
     * intent or a notification wins over the event's own big image; with neither, the image view
     * is left as it is.
     */
    private void initUi(Event existEvent) {
        if (existEvent != null) {
            if (existEvent.getDate() != null) {
                // getCurrentCalendar reads the field event, which onCreate set to this same
                // object.
                dateTime = getCurrentCalendar();
            }
            editTextTitle.setText(existEvent.getOutputName(this));
            setRepeatChecker();
        }

        if (TextUtils.isEmpty(imagePath)) {
            if (existEvent != null && !TextUtils.isEmpty(existEvent.getImageBigPath())) {
                App.getImageLoadingManager().picLoader(imageViewUser, existEvent.getImageBigPath());
            }
        } else {
            App.getImageLoadingManager().picLoader(imageViewUser, imagePath);
        }
        setDate();
    }

    private boolean isFromNotification() {
        String addEventExtra =  getIntent().getStringExtra("extra_add_event");
        // True only when the extra equals that one fixed value; a missing or empty extra means a
        // normal launch.
        return !TextUtils.isEmpty(addEventExtra) && addEventExtra.equals("extra_mom_event");
    }

    /**
     * For a notification launch, fills in the title, background path and repeat box. Without a
     * notification object it uses a built-in default name, a fixed remote image and a fixed
     * analytics label. With one, it copies these from the notification's event, and the box is
     * left unchecked unless that event repeats yearly.
     */
    private void checkFromNotification() {
        if (isFromNotification()) {
            String eventName;
            String labelForAnalytics;
            boolean isAnnual = true;

            notification = getIntent().getParcelableExtra("EXTRA_NOFICATION");
            if (notification == null) {
                eventName = getString(R.string.moms_bd);
                imagePath = "http://images.example/img/2406";
                labelForAnalytics = getString(R.string.ga_label_open_mom_event);
            } else {
                eventName = notification.getTitle();
                if (notification.getEvent().getRepeat() != REPEAT_ANNUALY) {
                    isAnnual = false;
                }
                imagePath = notification.getEvent().getImageBigPath();
                labelForAnalytics = notification.getEvent().getGaLabel1();
            }
            editTextTitle.setText(eventName);
            // The check box calls onCheckedChanged only when its state really changes, and that
            // call is what sets repeat.
            repeatCheckBox.setChecked(isAnnual);

            if (!TextUtils.isEmpty(labelForAnalytics)){
                AnalyticsUtils.sendEventReport(labelForAnalytics, "events");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the base class tears down the activity.
        bannerAdView.onDestroy();
        super.onDestroy();
        // Clears the flag that onEventSuccess sets, so it stays true only while this screen is
        // closing.
        App.getSharedPrefManager().setEventActivityClosedByDoneBtn(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_delete:
                deleteEvent(event);
                break;
            case R.id.button_done:
                saveEvent();
                FirebaseAnalytics.getInstance(this).logEvent("event_edit_completed", null);
                break;
            case R.id.change_bg:
            case R.id.textView_tap_to_change_bg:
                onChangeBgClick();
                break;
            case R.id.textView_tap_to_change_date:
            case R.id.layout_tap_to_change_date:
                onChangeDateClick();
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_event_date),
                        "button_press");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores REPEAT_ANNUALY and unchecked stores 0. For a yearly event the year field
        // and its label, divider and spacer are hidden, since only day and month matter.
        repeat = isChecked ? REPEAT_ANNUALY : 0;
        final int visibility = isChecked ? View.GONE : View.VISIBLE;
        textViewYearsQuantity.setVisibility(visibility);
        findViewById(R.id.textView_years_text).setVisibility(visibility);
        findViewById(R.id.imageView_devider).setVisibility(visibility);
        findViewById(R.id.fake_view).setVisibility(visibility);
        AnalyticsUtils.sendEventReport(getString(R.string.ga_label_event_annual),
                "button_press");
    }

    /**
     * Validates the title, fills in the event fields, saves a new event at once to get its id,
     * then finishes in onEventSuccess, either directly or after the image is written.
     */
    private void saveEvent() {
        if (isProgressVisible) {
            return;
        }

        isProgressVisible = true;
        FirebaseAnalytics.getInstance(this).logEvent("event_creation_completed", null);

        AdsEngine.saveEvent();
        buttonSave.setIndeterminateProgressMode(true);
        buttonSave.setProgress(20);

        String outputName = editTextTitle.getText().toString();
        // The visible title is turned back into the stored name; if that gives an empty name, the
        // save stops, the button resets and the lock is released.
        String eventName = EventNameConverter.outputToName(outputName, this);
        boolean isNews = false;
        if (TextUtils.isEmpty(eventName)) {
            buttonSave.setProgress(0);
            Toast.makeText(this, getResources().getString(R.string.event_details_empty_name_message),
                    Toast.LENGTH_SHORT).show();
            isProgressVisible = false;
            return;
        }
        if (event == null) {
            event = new Event();
        }
        // An id of 0 marks an event never saved: it turns on the welcome state, gets margin -1 and
        // is inserted so the cache can assign its id.
        if (event.getId() == 0) { // Event not created yet, that means that it is new.
            isNews = true;
            App.getSharedPrefManager().setWelcomeState(true);
            event.setMargin(-1);
        }
        event.setRepeat(repeat);
        event.setDate(dateTime.toString());
        event.setName(eventName);

        // A margin of 0 is also replaced with -1, so an existing event never keeps 0.
        if (event.getMargin() == 0) {
            event.setMargin(-1);
        }

        // The creation time is set only once and kept on later edits.
        if (event.getCreateDate() == 0) {
            event.setCreateDate(System.currentTimeMillis());
        }
        if (isNews) {
            event.setId(App.getCacheManager().save(event));
        }

        // With neither a path nor a cropped bitmap there is nothing to store, so the save
        // completes at once.
        if (TextUtils.isEmpty(imagePath) && newImageBitmap == null) {
            onEventSuccess();
        } else {
            FileUtils.FileType type = FileUtils.FileType.EVENT_WALLPAPER;
            new SaveBitmapToFileAsync(this, imagePath, newImageBitmap, event, type, new ImageLoadedListener() {
                @Override
                public void onSuccess(String[] path) {
                    // path[0] becomes the big image path and path[1] the small one; a shorter
                    // array is caught and logged. A null result keeps the old paths, and the save
                    // still completes.
                    if (path != null) {
                        try {
                            event.setImageBigPath(path[0]);
                            event.setImageSmallPath(path[1]);
                        } catch (Exception e) {
                            Logit.e(getClass(), e);
                        }
                    }
                    onEventSuccess();
                }

                @Override
                public void onStart() {}
            }).execute();
        }
    }

    /**
     * Writes the final event to the cache, sets the result, schedules the event, posts a sticky
     * UpdatePagerEvent so the pager can refresh even if it isn't listening yet, and closes the
     * screen one second later.
     */
    private void onEventSuccess() {
        App.getCacheManager().updateEvent(event);
        checkWelcomeState();
        App.getSharedPrefManager().setEventActivityClosedByDoneBtn(true);
        App.getEventSetupManager().setupNewEvent(event, this);
        EventBus.getDefault().postSticky(new UpdatePagerEvent(event));

        // A notification launch with a notification object also reports its second analytics label
        // when it has one.
        if (isFromNotification() && notification != null) {
            if (!TextUtils.isEmpty(notification.getEvent().getGaLabel2())) {
                AnalyticsUtils.sendEventReport(notification.getEvent().getGaLabel2(), "events");
            }
        }
        buttonSave.setProgress(100);
        finishActivityDelayed(1000);
    }

    private void checkWelcomeState() {
        new Intent().putExtra("welcomeState", true);
        // Sets result code 1 for the calling screen.
        setResult(1);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BitmapCroppedEvent bitmapCroppedEvent) {
        // The sticky event is removed so a later subscriber won't see the same crop again.
        EventBus.getDefault().removeStickyEvent(BitmapCroppedEvent.class);

        imageViewUserNewImage.setVisibility(View.VISIBLE);

        newImageBitmap = bitmapCroppedEvent.getBitmap();
        imageViewUserNewImage.setImageBitmap(newImageBitmap);

        // Dropping the path makes the cropped bitmap the only image source at save time.
        imagePath = null;
    }

    private void onChangeDateClick() {
        // The picker takes a zero-based month, so one is subtracted from the month of dateTime;
        // onDateSet adds it back.
        DatePickerDialog.newInstance(EventCreatorActivity.this, dateTime.getYear(),
                dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth())
                .show(getSupportFragmentManager(), "datePicker");
    }

    private void startTimePicker() {
        TimePickerDialog.newInstance(this, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), false)
                .show(getSupportFragmentManager(), "timer_picker_tag");
    }

    /**
     * Must be called only when event is non-null; if the event has no date it returns the current
     * moment.
     */
    private DateTime getCurrentCalendar() {
        DateTime dateTime = DateTime.now();
        if (event.getDate() != null) {
            dateTime = new DateTime(event.getDate());
        }
        return dateTime;
    }

    /**
     * Opens the gallery with the image now in use: the pending path for a new event, or the saved
     * big image for an existing one.
     */
    private void onChangeBgClick() {
        FirebaseAnalytics.getInstance(this).logEvent("event_style_started", null);
        Intent galleryIntent = new Intent(this, GalleryActivity.class);
        String currentImagePath;
        if (this.event == null) {
            currentImagePath = imagePath;
        } else {
            currentImagePath = this.event.getImageBigPath();
        }
        galleryIntent.putExtra(GalleryActivity.EXTRA_IMAGE_PATH, currentImagePath);
        startActivityForResultLogged(this, galleryIntent, CHANGE_BACKGROUND_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Only ever checks the box; an event that isn't yearly leaves it as it is.
     */
    private void setRepeatChecker() {
        if (event.getRepeat() == REPEAT_ANNUALY) {
            repeatCheckBox.setChecked(true);
        }
    }

    private void setDate() {
        textViewDaysQuantity.setText(String.valueOf(dateTime.getDayOfMonth()));
        textViewMonthQuantity.setText(String.valueOf(dateTime.getMonthOfYear()));
        // Only the last two digits of the year are shown; a four-digit year loses its first two.
        textViewYearsQuantity.setText(String.valueOf(dateTime.getYear()).substring(2));
        textViewHoursQuantity.setText(String.valueOf(dateTime.getHourOfDay()));
        textViewMinutesQuantity.setText(String.valueOf(dateTime.getMinuteOfHour()));
    }

    /**
     * Deleting a saved event removes it from the cache, posts a sticky pager update and closes the
     * screen. With no event yet, the screen just goes back.
     */
    private void deleteEvent(Event event) {
        if (event != null) {
            App.getCacheManager().removeEvent(this, event);
            EventBus.getDefault().postSticky(new UpdatePagerEvent(false));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled gallery returns a code other than RESULT_OK, so nothing changes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_BACKGROUND_ACTIVITY_REQUEST_CODE:
                    if (data != null) {
                        String imagePath = data.getStringExtra("path");
                        progressBar.setVisibility(View.VISIBLE);
                        // Only remote addresses outside that content prefix are loaded into the
                        // preview and stored. For other paths the preview is shown, but imagePath
                        // and newImageBitmap keep their values.
                        if (imagePath.contains(HTTP_KEY) &&
                            !imagePath.contains("content://com.google.android")) {
                            RequestCreator requestCreator = Picasso.get().load(imagePath);
                            if (imageViewUserNewImage != null) {
                                requestCreator.into(imageViewUserNewImage);
                            }
                            this.imagePath = imagePath;
                            // The remote path becomes the only image source, replacing any cropped
                            // bitmap.
                            newImageBitmap = null;
                        }
                        if (this.imageViewUserNewImage != null) {
                            this.imageViewUserNewImage.setVisibility(View.VISIBLE);
                        }
                        FirebaseAnalytics.getInstance(this).logEvent("event_style_completed", null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            AnalyticsUtils.sendEventReport(getString(R.string.ga_label_event_name),
                    "button_press");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        dateBuilder = new StringBuilder();
        // The picker's zero-based month is made one-based here; a picker month of 2 becomes 3.
        monthOfYear++;
        if (monthOfYear == 0) {
            monthOfYear = 1;
        }
        // For a yearly event the picked year is ignored. The month and day are set in the current
        // year, and if that day has already passed this year, they move to next year.
        if (repeat == REPEAT_ANNUALY) {
            year = DateTime.now().getYear();
            LocalDate date = new LocalDate(year, monthOfYear, dayOfMonth);
            if (date.isBefore(LocalDate.now())) {
                year++;
            }
        }
        // Builds the date part as year-month-dayT without zero padding, then asks for the time to
        // finish it.
        dateBuilder.append(year).append("-");
        dateBuilder.append(monthOfYear).append("-");
        dateBuilder.append(dayOfMonth).append("T");
        startTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Appends hour:minute to the builder started in onDateSet, so this must follow a date
        // pick.
        dateBuilder.append(hourOfDay).append(":");
        dateBuilder.append(minute);
        try {
            // Parsing the built string updates dateTime and the screen; if parsing fails, the
            // error is logged and the old dateTime stays.
            dateTime = new DateTime(String.valueOf(dateBuilder));
            setDate();
        } catch (IllegalArgumentException e) {
            Logit.e(EventCreatorActivity.class, e);
        }
    }

    private void setupAds() {
        // When ads are allowed, the banner is shown and its click starts the upgrade flow.
        // Otherwise it is hidden without changing the stored ad setting.
        if (AdsEngine.canShowAds()) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setup(v -> upgradeProVersion());
        } else {
            hideAds(false);
        }
    }

    /**
     * Passing true also turns ads off in AdsEngine. Either way the banner is hidden and the
     * footer's bottom margin is set to 0.
     */
    private void hideAds(boolean adsDisabled) {
        if (adsDisabled) {
            AdsEngine.disableAds();
        }
        bannerAdView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeFooter
                .getLayoutParams();
        params.bottomMargin = 0;
    }

    // Logs the call before starting the activity; does nothing for a null intent.
    public static void startActivityForResultLogged(EventCreatorActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/yalantis/myday/activities/EventCreatorActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
