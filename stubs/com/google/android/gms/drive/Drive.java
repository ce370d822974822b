// Stand-in for the Google Drive API entry point: API is only a marker for GoogleApiClient.addApi;
// SCOPE_FILE is the real drive.file scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    /** Marker type standing in for the Api object of play-services-base, which the project lacks. */
    public static final class ApiMarker {
        private ApiMarker() {}
    }

    public static final ApiMarker API = new ApiMarker();
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {}
}
