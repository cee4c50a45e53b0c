package com.velvelor.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from the services grid (tile 15); titled by its manifest label. */
public class ChangePasswordActivity extends AppCompatActivity {
}
