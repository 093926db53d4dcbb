// Stand-in for the maker's feedback dialog (relocated to package "feedback"), written from this project's callers.
// A plain dialog with a text box; Send records the message with the app version and app id (there is
// no feedback server), so a test can read it.
package feedback;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackDialog {
    /** "version|appId|message" of each feedback sent. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());

    public static void show(AppCompatActivity activity, String version, String appId) {
        EditText input = new EditText(activity);
        input.setHint("Your feedback");
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Send", (d, w) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) SENT.add(version + "|" + appId + "|" + text);
                })
                .show();
    }
}
