package com.BrivaTro.asiftamal.imagetotext;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.m0;

public class ImagetoTxtFirebaseMessagingService extends FirebaseMessagingService {

    // Incoming message: the data payload and notification are read but not handled.
    @Override
    public void o(m0 remoteMessage) {
        remoteMessage.c().size();
        remoteMessage.h();
    }

    /**
     * This override only calls the superclass, so removing it leaves service startup unchanged.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
