package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 12) and AddMoneyActivity; titled by its manifest label. */
public class DMRFundReceivedActivity extends AppCompatActivity {
}
