package com.velvelor.splash;

import androidx.appcompat.app.AppCompatActivity;

/** Opened by PinActivity when the PIN matches or the PIN lock is off; titled by its manifest label. */
public class SplashActivity extends AppCompatActivity {
}
