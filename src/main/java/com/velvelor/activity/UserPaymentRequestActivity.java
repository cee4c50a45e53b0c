package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 106); titled by its manifest label. */
public class UserPaymentRequestActivity extends AppCompatActivity {
}
