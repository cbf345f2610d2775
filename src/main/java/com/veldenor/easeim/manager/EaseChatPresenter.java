/*
 * Listens to chat SDK message events and hands received normal and command messages to
 * EaseMessageManager for parsing; the read, delivery, recall, group-ack and change callbacks do
 * nothing. It also holds a context, set by attachApp, that the notification helpers need in order
 * to create a channel and post a notification.
 */
package com.veldenor.easeim.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.veldenor.R;

import java.util.List;

public class EaseChatPresenter implements EMMessageListener {

    private static final String TAG = EaseChatPresenter.class.getSimpleName();
    public Context context;

    public EaseChatPresenter() {
        // Registration happens at construction, so each new instance adds one more listener to the
        // chat manager.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    /**
     * keep the context used for notifications
     */
    public void attachApp(Context context) {
        // Must be set before the notification helpers run, because they dereference context
        // without a null check.
        this.context = context;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        Log.e(TAG, "EaseChatPresenter onMessageReceived messages.size = " + messages.size());
        // All parsing of received messages is done by the EaseMessageManager singleton.
        EaseMessageManager.getInstance().parseMessagesReceived(messages);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        EaseMessageManager.getInstance().parseCmdMessageReceived(messages);
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {

    }

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> list) {
        for (EMGroupReadAck emGroupReadAck : list) {

        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

    /**
     * Created once on first use; being non-null also marks that the channel was already set up, so
     * later calls skip it.
     */
    NotificationManager notificationManager;

    private void createNotificationChannel(String content) {
        if (notificationManager == null) {
            // Notification channels exist only from API 26; the channel id is the package name,
            // matching the channel id given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel(context.getPackageName(), "aijieda", NotificationManager.IMPORTANCE_MAX);
                channel.setDescription("description");
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            } else {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }
        sendNotification(content);
    }

    private void sendNotification(String contentText) {
        Notification notification = new NotificationCompat.Builder(context, context.getPackageName())
                .setContentTitle("爱解答")
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_default)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_default))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
        // A fixed id means each new notification replaces the previous one, so at most one is
        // shown at a time.
        int notificationId = 10086;
        notificationManager.notify(notificationId, notification);
    }

}
