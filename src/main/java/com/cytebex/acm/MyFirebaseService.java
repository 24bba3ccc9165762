/*
 * Receives push messages and turns each message's notification part into a local notification that
 * opens MainActivity. onMessageReceived logs any data payload, then createNotificationChannel
 * makes sure the "Call Manager" channel exists on Android 8.0 and later before
 * generateNotification builds and posts the notification. Exceptions thrown while building or
 * posting are caught and logged in onMessageReceived.
 */
package com.cytebex.acm;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cytebex.activities.MainActivity;

public class MyFirebaseService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseService";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "onMessageReceived Message data payload: " + remoteMessage.getData());
        }

        // Data-only messages are logged but produce no notification; only a message with a
        // notification part reaches the channel and posting steps.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "onMessageReceived Notification Body " + remoteMessage.getNotification().getBody());
            try {
                createNotificationChannel(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onMessageReceived: error in notification creation");
            }
        }


    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    private void createNotificationChannel(String finalTitle, String finalBody) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The channel is created only when the lookup returns null, so its settings are
            // applied once and later calls reuse it.
            NotificationChannel channel = notificationManager.getNotificationChannel("Call Manager");
            if (channel == null) {
                channel = new NotificationChannel("Call Manager", "Call Manager", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Call Manager");
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
        generateNotification(finalTitle, finalBody);
    }

    private void generateNotification(String title, String body) {
        Log.d("robin", "generateNotification: robin fun run with body ");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; request code 0
        // with the same intent is used for every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon180);
        NotificationCompat.Builder notification;
        if (Build.VERSION.SDK_INT >= 23) {
            notification = new NotificationCompat.Builder(this, "Call Manager")
                    .setSmallIcon(IconCompat.createWithBitmap(largeIcon))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            notification = null;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        Log.d("robin", "generateNotification: robin going to notify");

        // The millisecond clock truncated to int differs between calls made at different moments,
        // so each notification gets its own id and does not replace an earlier one.
        int requestId = (int) System.currentTimeMillis();
        // Without the notification permission the method returns and nothing is posted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(requestId, notification.build());

        Log.d("robin", "FM generateNotification: robin fun end");
    }


}
