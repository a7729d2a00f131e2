/*
 * Runs as a started and bindable service that shows an ongoing notification while the VPN is
 * connected. Each onStartCommand registers the service with MainActivity as its state listener;
 * onVpnStateChanged then posts the notification on CONNECTED and clears it for every other state.
 * The notification's DISCONNECT action starts the service again with the DISCONNECT_VPN action,
 * which calls HydraSdk.a and clears the notification when its success callback runs.
 */
package com.zennorel.expeditiousvpn.Utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.zennorel.expeditiousvpn.Activity.MainActivity;
import com.zennorel.expeditiousvpn.R;

public class VpnService extends Service implements MainActivity.VpnStateListener {

    private final IBinder binder = new LocalBinder();

    /**
     * Builds the notification on every call but posts it only for CONNECTED; a time of 0 keeps the
     * builder's default timestamp, and a null or empty msg sets no ticker.
     */
    @SuppressLint("DefaultLocale")
    private void showNotification(String text, String msg, long time, VpnState status) {

        Notification.Builder notificationBuilder ;

        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification must name a channel; clearNotification deletes this same
            // channel id, so it is created again here.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    "com.zennorel.expeditiousvpn", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            notificationBuilder = new Notification.Builder(this, "com.zennorel.expeditiousvpn");
        } else {
            notificationBuilder = new Notification.Builder(this);
        }

        Intent disconnectIntent = new Intent(VpnService.this, VpnService.class);
        disconnectIntent.setAction("DISCONNECT_VPN");
        // Tapping the DISCONNECT action sends disconnectIntent, with action "DISCONNECT_VPN", to
        // this service through startService.
        PendingIntent disconnectPendingIntent = PendingIntent.getService(VpnService.this, 0, disconnectIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.addAction(R.drawable.ic_close, "DISCONNECT", disconnectPendingIntent);
        }

        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(text);
        // Alert-once and ongoing let repeated CONNECTED posts update the same entry quietly
        // instead of alerting again.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.drawable.small_icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appicon));

        if (time != 0)
            notificationBuilder.setWhen(time);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
            notificationBuilder.setLocalOnly(true);
        }

        if (msg != null && !msg.equals(""))
            notificationBuilder.setTicker(msg);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();

        }

        // defaults is reset so only the lights default remains, with no default sound or
        // vibration; FLAG_NO_CLEAR keeps the entry through a clear-all.
        notification.defaults = 0;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        notification.flags |= Notification.FLAG_NO_CLEAR;

        if (status == VpnState.CONNECTED) {
            final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            try {
                // Id 120192 is shared with the cancel in clearNotification, so a new post replaces
                // the old entry and the cancel removes it.
                mgr.notify(120192, notification);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    public void clearNotification() {
        final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and above, deleting the channel removes its notifications too; below that the
        // notification is cancelled by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mgr.deleteNotificationChannel("com.zennorel.expeditiousvpn");
        else
            mgr.cancel(120192);
    }

    @Override
    public void onVpnStateChanged(VpnState state) {
        System.out.println(">>>> onVpn state changed..." + state);

        if (state == VpnState.CONNECTED)
            showNotification("Connected", "VPN EXPRESS", 0, state);
        else
            clearNotification();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding works only with the START_SERVICE action; any other or missing action returns
        // null, so the bind yields no binder.
        String intentAction = intent.getAction();
        if (intentAction != null) {
            if (intentAction.equals("START_SERVICE"))
                return binder;
        }
        return null;

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println(">>>> background service running");


        // Registration runs on every start command, including the null-intent restart that
        // START_STICKY can cause, which is why the intent is null-checked.
        MainActivity.setVpnStateListener(VpnService.this);
        if (intent != null && "DISCONNECT_VPN".equals(intent.getAction())) {
            // Only the a() success callback clears the notification; on failure the exception is
            // printed and the notification stays.
            HydraSdk.a("m_ui", new CompletableCallback() {
                @Override
                public void a() {
                    clearNotification();
                }

                @Override
                public void a(HydraException exception) {
                    exception.printStackTrace();
                }
            });
        }

        return START_STICKY;
    }

    /**
     * Only CONNECTED is treated specially in this service; every other value clears the
     * notification.
     */
    public enum VpnState {
        CONNECTED,
        DISCONNECTED,
        VPNPAUSED,
        CONNECTING_SERVER_REPLIED,
        CONNECTING_NO_SERVER_REPLY_YET,
        NONETWORK,
        NOTCONNECTED,
        START,
        AUTH_FAILED,
        WAITING_FOR_USER_INPUT,
        UNKNOWN
    }

    public class LocalBinder extends Binder {
        /**
         * Returns this running instance to callers in the same process that bound with
         * START_SERVICE.
         */
        public VpnService getService() {
            return VpnService.this;
        }
    }
}
