package com.mimeren.app.track;

import android.content.Context;
import android.content.Intent;

import com.mimeren.app.track.service.AppStatisticsService;

/**
 * Entry point of the app tracker: starts the service that counts app launches into TrackDB.
 */
public class AppTrackerController {

    public static void startAppStatisticsService(Context context) {
        context.startService(new Intent(context, AppStatisticsService.class));
    }
}
