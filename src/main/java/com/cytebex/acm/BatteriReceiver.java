/*
 * Watches battery broadcasts and posts a low-battery notification when the level falls to 15 or 5
 * percent, then removes it once the device charges. Both alerts share one notification id, so a
 * newer alert replaces the older one and cancelnotify clears whichever is showing. The static
 * batteryLabel holds the last discharging percentage and is compared with each new reading, so an
 * alert fires only on the step down into a threshold.
 */
package com.cytebex.acm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cytebex.activities.MainActivity;

public class BatteriReceiver extends BroadcastReceiver {

    /**
     * Used by both posting methods and by cancelnotify, so this class shows at most one alert at a
     * time.
     */
    static int NOTIFICATION_ID = 1234;
    /**
     * Static so the previous reading outlives each receiver instance. It starts at 0, so the very
     * first reading never raises an alert.
     */
    static int batteryLabel;

    boolean honeycomb = true;
    boolean jellybean = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isCharging;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Charging or full removes any alert and returns before batteryLabel is updated, so
        // batteryLabel keeps the last discharging value.
        if (isCharging) {
            cancelnotify(context);
            return;
        }
        int pct = -1;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // A scale of 0 makes the division throw, and the empty catch leaves pct at -1, which
        // matches no threshold. Example: level 30 of scale 200 gives 15.
        try {
            pct = (level * 100) / scale;
        } catch (Exception e) {

        }

        /**
         * A notification alert is shown when the battery level drops to 15 or to 5 percent.
         */
        if (pct == 15 || pct == 5) {
            // The batteryLabel > pct test limits each alert to a drop. Readings of 16 then 15
            // alert once, and later broadcasts at 15 fail 15 > 15.
            if (pct == 5 && batteryLabel > pct) {
                if (honeycomb) {
                    generateNotification(context, "Mobile Battery Too Low! Activate Low Battery Profile to save battery for important calls");
                } else {
                    generateLowerNotification(context, "Mobile Battery Too Low! Activate Low Battery Profile to save battery for important calls");
                }
            }
            if (pct == 15 && batteryLabel > pct) {

                if (honeycomb) {
                    generateNotification(context, "Alert! Low Battery. Activate Profile to save battery for important calls");
                } else {
                    generateLowerNotification(context, "Alert! Low Battery. Activate Profile to save battery for important calls");
                }

            }

        }


        // Recorded after the checks so the next broadcast compares against this reading; a failed
        // division stores -1 here.
        batteryLabel = pct;


    }

    public void cancelnotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static int getNotificationIcon() {
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.icon38 : R.drawable.icon38;
    }

    /**
     * Builds the alert with the legacy Notification constructor and a custom RemoteViews layout
     * holding an icon, a fixed title and the message. Tapping it opens ACM, it plays the default
     * sound and vibration, and it removes itself once tapped.
     */
    public static void generateLowerNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.icon36;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(getNotificationIcon(), message, when);

        RemoteViews contentView = new RemoteViews(
                context.getPackageName(), R.layout.custom_notification);

        contentView.setImageViewResource(R.id.notification_image, R.drawable.icon36);
        contentView.setTextViewText(R.id.notification_title, "Call Manager");
        contentView.setTextViewText(R.id.notification_text, "" + message);
        notification.contentView = contentView;

        Intent notificationIntent = new Intent(context, ACM.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,

                0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @SuppressWarnings("deprecation")
    private void generateNotification(Context context, String message) {

        try {
            // Every step sits in one try, so a failure while loading the sound or bitmap, or while
            // posting, is only printed and no alert appears.
            Uri alarmSound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180);


            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notify1Intent = new Intent(context,
                    MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of
            // stacking a new one on top.
            notify1Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // UPDATE_CURRENT refreshes any existing PendingIntent with request code 0 rather than
            // keeping its old extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                    notify1Intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            GCMIntentService.createAppChannel(notificationManager);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Call Manager")
                    .setContentIntent(pIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(notificationLargeIconBitmap)
                    .setTicker("Call Manager")
                    .setWhen(when)
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setContentTitle("Call Manager")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);
            Notification notification = mBuilder.build();
            // Vibration is added to the built notification's defaults because the builder sets
            // only a sound.
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            if (jellybean) {
                new GCMIntentService().hideIconInBigContentView(notification, context);
            }
            long abc = System.currentTimeMillis();
            notificationManager.notify(NOTIFICATION_ID, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
