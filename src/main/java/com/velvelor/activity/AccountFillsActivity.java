package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 7); titled by its manifest label. */
public class AccountFillsActivity extends AppCompatActivity {
}
