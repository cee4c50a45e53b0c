package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 9); titled by its manifest label. */
public class FundTransferActivity extends AppCompatActivity {
}
