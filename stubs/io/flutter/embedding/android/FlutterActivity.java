// Stand-in for the Flutter engine's screen (io.flutter.embedding.android), which is not rebuilt:
// a plain Activity takes its place.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FlutterActivity extends Activity {

    public static Intent createDefaultIntent(Context context) {
        // A bare intent, unlike Flutter's, which adds engine extras.
        return new Intent(context, FlutterActivity.class);
    }
}
