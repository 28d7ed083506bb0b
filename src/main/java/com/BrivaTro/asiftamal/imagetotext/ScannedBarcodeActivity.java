package com.BrivaTro.asiftamal.imagetotext;

import android.os.Bundle;

public class ScannedBarcodeActivity extends SubscriptionDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
    }
}
