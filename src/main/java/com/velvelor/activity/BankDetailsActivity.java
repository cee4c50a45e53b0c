package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 5); titled by its manifest label. */
public class BankDetailsActivity extends AppCompatActivity {
}
