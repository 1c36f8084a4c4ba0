// Stand-in for Google Play services App Invites (com.google.android.gms.appinvite), which no package
// registry serves: builds a plain-text share intent. It has nothing to do with ads and never fills an ad.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {
    private AppInviteInvitation() {
    }

    public static class IntentBuilder {
        private final String title;
        private String message;
        private Uri deepLink;
        private String callToActionText;

        public IntentBuilder(String title) {
            this.title = title;
        }

        /** Sets the message. */
        public IntentBuilder a(String message) {
            this.message = message;
            return this;
        }

        /** Sets the deep link. */
        public IntentBuilder a(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        /** Sets the call-to-action text. */
        public IntentBuilder b(String callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        /** ACTION_SEND, text/plain: EXTRA_TEXT is message + "\n" + deep link, EXTRA_SUBJECT the title, EXTRA_TITLE the call to action. */
        public Intent build() {
            String text = message == null ? "" : message;
            if (deepLink != null) text = text + "\n" + deepLink;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TITLE, callToActionText);
            return intent;
        }
    }
}
