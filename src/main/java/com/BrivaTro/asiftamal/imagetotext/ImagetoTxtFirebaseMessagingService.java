package com.BrivaTro.asiftamal.imagetotext;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ImagetoTxtFirebaseMessagingService extends FirebaseMessagingService {

    // Incoming message: the data payload and notification are read but not handled.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        remoteMessage.getNotification();
    }

    /**
     * This override only calls the superclass, so removing it leaves service startup unchanged.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
