/*
 * Turns an alarm broadcast into a posted notification. The intent's extras give the title, text
 * and id, plus the names of an icon and a sound, which are looked up among the app's drawable and
 * raw resources. On API 26 and up, a channel keyed by the sound is created before posting. Tapping
 * the notification opens the app's launch activity.
 */
package com.MelriTro.PlayRivals;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the notification that PlayRivals.ScheduleLocalNotification set an alarm for. The icon and
 * sound are the app's resources of the names given, where the app has them.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier gives 0 for a name it cannot find, and an icon of 0 falls back to the
        // system ic_dialog_info below.
        int icon = res.getIdentifier(intent.getStringExtra("icon"), "drawable", packageName);
        int sound = res.getIdentifier(intent.getStringExtra("sound"), "raw", packageName);
        Uri soundUri = sound == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + packageName + "/" + sound);

        // A channel's sound can't change once it is made, so each sound has a channel of its own.
        String channelId = "PlayRivals" + sound;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists leaves that
        // channel's sound as it was, so repeated alarms with one sound reuse its channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, channel.getAudioAttributes());
            manager.createNotificationChannel(channel);
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // FLAG_IMMUTABLE is set because the platform requires a mutability flag on PendingIntents
        // from API 31.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setSound(soundUri)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The id extra is 0 when absent; a later notification with the same id replaces this one.
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
}
