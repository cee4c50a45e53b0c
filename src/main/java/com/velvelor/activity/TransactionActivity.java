package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 1001); titled by its manifest label. */
public class TransactionActivity extends AppCompatActivity {
}
