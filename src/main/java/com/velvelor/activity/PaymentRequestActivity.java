package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 6); titled by its manifest label. */
public class PaymentRequestActivity extends AppCompatActivity {
}
