/*
 * Application class that, at startup, stores itself in the static instance field and in
 * AppConstants.apiClient, and, as the ApiClient callback, acts only on the "log" code.
 */
package com.velvelor.network;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.velvelor.secure.PinActivity;

import je.ApiClient;
import md.UserSession;
import model.TicketRecord;
import sd.AppConstants;

public class AppController extends Application implements ApiClient {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Holds null until onCreate runs.
     */
    public static AppController instance;

    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConstants.apiClient = this;
    }

    /** "log" logs out: the session is emptied and the PIN screen starts a new task. */
    @Override
    public void refresh(UserSession session, TicketRecord record, String code, String message) {
        if (!"log".equals(code)) return;
        new UserSession(this).clear();
        // NEW_TASK is required to start an activity from an Application context; CLEAR_TASK
        // removes the existing back stack, so the PIN screen becomes the only screen.
        startActivity(new Intent(this, PinActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
