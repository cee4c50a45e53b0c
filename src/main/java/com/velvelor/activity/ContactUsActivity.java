package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 19); titled by its manifest label. */
public class ContactUsActivity extends AppCompatActivity {
}
