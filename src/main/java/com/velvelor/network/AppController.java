package com.velvelor.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public static AppController instance;

    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
