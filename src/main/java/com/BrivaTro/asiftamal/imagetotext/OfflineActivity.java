package com.BrivaTro.asiftamal.imagetotext;

import android.os.Bundle;

public class OfflineActivity extends SubscriptionDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
    }

    public void fabClear() {
    }

    public void loadRewardedAd() {
    }
}
