/*
 * Keeps one daily reminder time per event in shared preferences and turns the stored times into
 * repeating alarms that start NotificationService. setupNewEvent replaces the event's stored time,
 * saves the list and calls setNotification. setNotification reads the whole list back, drops
 * repeated hour and minute pairs and schedules one daily alarm per remaining pair. The widgets are
 * refreshed after scheduling.
 */
package com.yalantis.myday.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.NotificationModel;
import com.yalantis.myday.services.NotificationService;
import com.yalantis.myday.services.WidgetUpdateService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class EventSetupManager {

    /**
     * The reminder takes the hour and minute of the event date, with 0 as third argument. Any
     * entry already stored under the event's id is removed first, so each id keeps one entry.
     */
    public void setupNewEvent(Event newEvent, Context context) {

        DateTime eventDate = new DateTime(newEvent.getDate());
        NotificationModel notificationModel = new NotificationModel(eventDate.getHourOfDay(), eventDate.getMinuteOfHour(), 0);
        notificationModel.setId(newEvent.getId());

        ArrayList<NotificationModel> notificationModels = App.getSharedPrefManager().getNotificationTimes();
        NotificationModel modelWithSameId = findNotificationModelById(notificationModels, newEvent.getId());
        if (modelWithSameId != null){
            notificationModels.remove(modelWithSameId);
        }
        notificationModels.add(notificationModel);
        App.getSharedPrefManager().setNotificationTimes(notificationModels);

        setNotification(context);

        WidgetUpdateService.updateLockAndHomeWidget(context);
    }

    private NotificationModel findNotificationModelById(ArrayList<NotificationModel> modelList, long id){
        for(int i = 0; i<modelList.size(); i++){
            if (modelList.get(i).getID() == id){
                return modelList.get(i);
            }
        }
        return null;
    }

    public void setNotification(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<NotificationModel> models = new ArrayList<>();
        List<NotificationModel> modelsFromShared = App.getSharedPrefManager().getNotificationTimes();
        // The first model for each hour and minute wins. For 09:00 (id 1), 09:00 (id 2) and 18:30,
        // only two alarms are set, and the days-before value of id 1 is used.
        for(int i=0; i<modelsFromShared.size();i++){
            NotificationModel currentModel = modelsFromShared.get(i);
            if(needToAddIntoModels(models, currentModel)){
                models.add(currentModel);
            }
        }

        for (int i = 0; i < models.size(); i++) {
            NotificationModel item = models.get(i);
            final Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra("days_before_event", item.getDaysBefore());
            // Hour and minute are joined without padding, so 9 and 5 give "9_5".
            intent.putExtra("id_notification_generate", item.getHour() + "_" + item.getMinutes());
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, item.getHour());
            calendar.set(Calendar.MINUTE, item.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            // A time that has already passed today starts tomorrow, since AlarmManager fires a
            // past trigger at once.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The request code is the index in the deduplicated list. FLAG_UPDATE_CURRENT
            // overwrites the extras of a pending intent already registered under that code.
            PendingIntent pi = PendingIntent.getService(context, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The first trigger is the next time of day at the given hour and minute.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }

    }

    private boolean needToAddIntoModels(List<NotificationModel> models, NotificationModel currentModel){
        for(NotificationModel model: models){
            if((model.getHour()==currentModel.getHour())&&(model.getMinutes()==currentModel.getMinutes())){
                return false;
            }
        }
        return true;
    }

}
