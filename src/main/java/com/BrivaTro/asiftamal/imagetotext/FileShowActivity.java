package com.BrivaTro.asiftamal.imagetotext;

import android.os.Bundle;

public class FileShowActivity extends SubscriptionDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
    }

    public void fileAdapter() {
    }
}
