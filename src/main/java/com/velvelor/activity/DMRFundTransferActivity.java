package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 10); titled by its manifest label. */
public class DMRFundTransferActivity extends AppCompatActivity {
}
