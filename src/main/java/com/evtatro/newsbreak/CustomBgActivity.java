/*
 * Shows a background image with an optional caption, both taken from a main-screen config held as
 * JSON. onResume reads the stored config from shared preferences and, if one is stored, shows it
 * at once. It then starts a UserLoadTask with a new StaticConfigSync, whose second argument is
 * this activity only when nothing was stored. onJsonReceived parses a main-screen entry from the
 * JSON it is given and reloads. loadBackground posts the caption text, the caption button
 * visibility and the Glide image load to the UI thread. onPause swaps the four button listeners
 * for no-ops and onResume installs the working ones again. onTap re-shows the caption button after
 * a short delay.
 */
package com.evtatro.newsbreak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ViewIds;
import app.CustomBgClickListener;
import app.api.StaticConfigSync;
import app.listeners.JsonListener;
import app.listeners.TapListener;
import app.task.UserLoadTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CustomBgActivity extends FragmentActivity implements JsonListener, TapListener {

    /**
     * Id-to-view map created lazily by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Taken from the launch intent in onCreate and passed on to FeedActivity when the bookmark
     * button is pressed.
     */
    public String userId;

    /**
     * Stays null until a stored or received config exists. loadBackground does nothing while it is
     * null.
     */
    public JSONObject mainScreenConfig;

    public boolean imageLoaded;

    // UserLoadTask holds its listener weakly: the activity keeps the config sync alive until it is called.
    public StaticConfigSync configSync;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background);

        String userIdParam = getString(R.string.user_id_param);
        Intrinsics.checkExpressionValueIsNotNull(userIdParam, "getString(R.string.user_id_param)");
        String userId = getIntent().getStringExtra(userIdParam);
        // A missing extra becomes an empty string, so userId is never null after onCreate.
        this.userId = userId == null ? "" : userId;

        Typeface captionFont = ResourcesCompat.getFont(this, R.font.lato_bold);
        Button btnCaption = (Button) findCachedView(ViewIds.customBgCaptionButton);
        // findCachedView returns null when the layout lacks this id, so the font is then skipped.
        if (btnCaption != null) {
            btnCaption.setTypeface(captionFont);
        }
    }

    @Override
    public void onPause() {
        // While paused, each button gets a listener that does nothing, replacing the ones onResume
        // built. The next onResume sets the working listeners again.
        ImageButton btnSettings = (ImageButton) findCachedView(ViewIds.customBgSettingsBtn);
        if (btnSettings != null) {
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }

        ImageButton btnSaved = (ImageButton) findCachedView(ViewIds.customBgBookmarkBtn);
        if (btnSaved != null) {
            btnSaved.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }

        ImageButton fabBack = (FloatingActionButton) findCachedView(ViewIds.fabCustomBgBack);
        if (fabBack != null) {
            fabBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }

        Button btnCaption = (Button) findCachedView(ViewIds.customBgCaptionButton);
        if (btnCaption != null) {
            btnCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Any Throwable, including a JSONException from a malformed stored value, leaves this
        // method unchanged through sneakyThrow.
        try {
            super.onResume();

            // Load the stored main screen config, then refresh it
            SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_preferences_static_config), Context.MODE_PRIVATE);
            String mainScreen = getString(R.string.shared_preferences_static_main_screen);
            Intrinsics.checkExpressionValueIsNotNull(mainScreen, "ctx.getString(R.string.s…ences_static_main_screen)");
            // A missing key gives null, so mainScreenConfig stays null and no background is loaded
            // in this method.
            String value = prefs.getString(mainScreen, null);
            mainScreenConfig = value != null ? new JSONObject(value) : null;
            // With a stored config the second argument is null; with none it is this activity.
            StaticConfigSync callback = new StaticConfigSync(this, mainScreenConfig == null ? this : null);
            configSync = callback;
            // Every resume builds a new sync and a new task and replaces configSync.
            new UserLoadTask(this, callback).execute();

            // A stored config is shown at once, without waiting for the task started above.
            if (mainScreenConfig != null) {
                loadBackground();
            }

            ImageButton btnSettings = (ImageButton) findCachedView(ViewIds.customBgSettingsBtn);
            if (btnSettings != null) {
                btnSettings.setOnClickListener(new CustomBgClickListener(this));
            }

            ImageButton btnSaved = (ImageButton) findCachedView(ViewIds.customBgBookmarkBtn);
            if (btnSaved != null) {
                btnSaved.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The feed opens on My News when no section is passed.
                        Intent intent = new Intent(CustomBgActivity.this, FeedActivity.class);
                        intent.putExtra(getString(R.string.user_id_param), userId);
                        // NEW_TASK together with CLEAR_TASK makes the feed the only activity in a
                        // fresh task, so back does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        CustomBgActivity.this.startActivity(intent);
                    }
                });
            }

            Button btnCaption = (Button) findCachedView(ViewIds.customBgCaptionButton);
            if (btnCaption != null) {
                btnCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Assumes the drawable is a BitmapDrawable. Example: a view 1200 px high
                        // over a 1200 px bitmap switches to MATCH_PARENT and shows the
                        // button. Any other height snaps the view back to 1200 and hides the
                        // button.
                        ImageView image = (ImageView) findCachedView(ViewIds.customBg);
                        int height = image.getHeight();
                        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                        kotlin.jvm.internal.Ref.IntRef visibility = new kotlin.jvm.internal.Ref.IntRef();
                        if (height == bitmap.getHeight()) {
                            image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            visibility.element = View.VISIBLE;
                        } else {
                            visibility.element = View.GONE;
                            image.getLayoutParams().height = bitmap.getHeight();
                        }
                        // requestLayout is needed for the changed LayoutParams height to take
                        // effect.
                        image.requestLayout();
                        Button button = (Button) findCachedView(ViewIds.customBgCaptionButton);
                        if (button != null) {
                            button.setVisibility(visibility.element);
                        }
                    }
                });
            }

            ImageButton fabBack = (FloatingActionButton) findCachedView(ViewIds.fabCustomBgBack);
            if (fabBack != null) {
                fabBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Goes through onBackPressed, so the default back handling applies instead
                        // of a direct finish.
                        onBackPressed();
                    }
                });
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so the outer throw is not reached.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * imageUrl is null when mainScreenConfig is null or has no image key.
     */
    public final void loadBackground() throws JSONException {
        String imageUrl = null;
        if (mainScreenConfig != null) {
            imageUrl = mainScreenConfig.optString(getString(R.string.shared_preferences_static_main_screen_background_image), null);
        }
        if (imageUrl != null) {
            String captionName = getString(R.string.shared_preferences_static_main_screen_background_image_caption);
            Intrinsics.checkExpressionValueIsNotNull(captionName, "getString(R.string.share…background_image_caption)");
            kotlin.jvm.internal.Ref.IntRef visibility = new kotlin.jvm.internal.Ref.IntRef();
            // The caption button starts hidden. It turns visible only when the config has the
            // caption key.
            visibility.element = View.GONE;
            JSONObject config = mainScreenConfig;
            if (config != null && config.has(captionName)) {
                String caption = "";
                if (mainScreenConfig != null) {
                    // Visibility depends on the key, not the text. For example, a caption key
                    // holding an empty string still shows the button, with empty caption text.
                    caption = mainScreenConfig.getString(captionName);
                    if (caption == null) {
                        caption = "";
                    }
                }
                TextView text = (TextView) findCachedView(ViewIds.customBgCaptionText);
                if (text != null) {
                    // Copied into an effectively final local so the Runnable can capture it.
                    String captionText = caption;
                    // Set on the UI thread, as this method may run on the loader's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            text.setText(captionText);
                        }
                    });
                }
                visibility.element = View.VISIBLE;
            }
            String url = imageUrl;
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Button button = (Button) findCachedView(ViewIds.customBgCaptionButton);
                    if (button != null) {
                        button.setVisibility(visibility.element);
                    }
                    // Glide shows bg_default in the customBg view until the image at url is
                    // loaded.
                    Glide.with(CustomBgActivity.this).load(url).placeholder(R.drawable.bg_default).into((ImageView) findCachedView(ViewIds.customBg));
                }
            });
        }
    }

    @Override
    public void onJsonReceived(JSONObject json) {
        try {
            // The main-screen entry is itself a JSON string inside json, so it is parsed a second
            // time. A missing key or bad text throws out through sneakyThrow.
            mainScreenConfig = new JSONObject(json.getString(getString(R.string.shared_preferences_static_main_screen)));
            loadBackground();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posting on the caption button delays its reappearance by 250 ms, and the Runnable runs on
     * the UI thread.
     */
    @Override
    public void onTap() {
        ((Button) findCachedView(ViewIds.customBgCaptionButton)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                Button button = (Button) findCachedView(ViewIds.customBgCaptionButton);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
            }
        }, 250);
    }

    /**
     * Calls findViewById only on a cache miss. A stored null is returned as null again, so a
     * missing id is looked up on every call.
     */
    public View findCachedView(int cacheId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) CustomBgActivity.this.viewCache.get(cacheId);
        if (cachedView == null) {
            View foundView = CustomBgActivity.this.findViewById(cacheId);
            CustomBgActivity.this.viewCache.put(cacheId, foundView);
            cachedView = foundView;
        }
        return cachedView;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs and the original
        // Throwable propagates unwrapped. The RuntimeException return type lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
