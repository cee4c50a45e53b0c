package com.velvelor.network;

import android.app.Application;

import e.d_2;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    public static AppController instance;

    static {d_2.A(true);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
