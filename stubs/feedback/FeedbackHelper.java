// Stand-in for the maker's feedback library (package feedback), written from this project's
// callers. There is no feedback server: the player's mail app opens with the app's details.
package feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    /** Opens a mail to write the feedback in, its subject naming the app id and version. */
    public static void sendFeedback(FragmentActivity activity, String appVersion, String appId) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + appId + " " + appVersion);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app: nothing to open.
        }
    }
}
