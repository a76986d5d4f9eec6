// Stand-in for Twitter Kit's TwitterAuthClient: needs no Twitter Kit set-up; the app never starts a Twitter login.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No Twitter authorization is ever started (the app has no authorize() call), so no result is ours.
    }
}
