/*
 * Base activity for the games. It makes the window fullscreen and immersive, keeps the screen on,
 * ties music and sound effects to the activity lifecycle, sends session events, and has the Menu
 * and Back keys open a custom menu dialog. onCreate sets up the window, measures the display and
 * registers an unlock receiver. onResume, onPause and that receiver share the resumed flag, so
 * music starts once the activity is in front and the device is unlocked. showMenuDialog sizes
 * every element from the screen width. finish and onDestroy both reach releaseResources, which
 * kills the process.
 */
package com.obbevel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.core.ads.AdsManager;
import com.game.core.context.GameContext;
import com.selbenor.GameDialogs;
import com.game.core.mode.GameMode;
import com.game.core.setup.ActivityRegistry;
import com.game.core.ui.DialogUtils;
import com.app.core.nativead.UpdateChecker;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.common.tracking.EventTracker;
import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;
import com.obbevel.common.ui.AutoResizeTextViewNew;

public abstract class ObbevelActivity extends ObbevelCBAndTrackActivity {
    public static boolean debugMode = false;
    public static boolean blurEnabled = true;
    /**
     * These are static, so every instance and subclass shares one value. The ObbevelActivityNoAds
     * static block clears adsReady and sets adsDisabled, and onStart reads adsDisabled before
     * caching an interstitial.
     */
    public static boolean adsReady = true, adsDisabled = false, adFreeEdition = false, adsRemoved = false;
    public static boolean noAdsPurchased = false, promptsDisabled = false;
    /**
     * The Settings and Highscores menu buttons call this, and nothing here assigns it, so it must
     * be set before those buttons are pressed.
     */
    protected GameDialogs scoreboard;

    /**
     * Both typeface fields end up holding the same bold face. getTypeface returns boldTypeface,
     * and the menu styles its labels with the host's typeface.
     */
    public Typeface typeface;
    public Typeface boldTypeface;
    /**
     * onCreate fills this with real metrics where the API allows. Each showMenuDialog call then
     * overwrites it with getMetrics values.
     */
    protected DisplayMetrics displayMetrics = null;
    protected boolean initialized = false;

    private int sdkVersion;
    protected int pendingFlags = 0;
    protected int pendingCount = 0;
    /**
     * Passed to setVolumeControlStream, so the hardware volume keys adjust the music stream while
     * this activity is in front.
     */
    final int volumeStream = AudioManager.STREAM_MUSIC;
    final int unitValue = 1;

    Handler handler2 = new Handler();
    protected com.google.android.gms.ads.AdView adView = null;
    /**
     * True between onResume and onPause. The unlock receiver checks it, so music starts on unlock
     * only while this activity is in the foreground.
     */
    public boolean resumed;

    SparseArray stateCache = new SparseArray();
    SparseArray viewCache = new SparseArray();

    public GameMode gameMode = GameMode.CLASSIC;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(volumeStream);

        try {
            // Forces AsyncTask to be loaded and initialized on the thread running onCreate; any
            // failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) { }

        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        com.chartboost.sdk.Chartboost.onCreate(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // onResume skips starting music while the keyguard blocks input. This unlock
                // broadcast starts it afterwards, but only if the activity is still resumed.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    if (resumed) {
                        MusicPlayer.getInstance().start(ObbevelActivity.this, getMusicId());
                        SoundEffectPlayer.getInstance().ensureLoaded(ObbevelActivity.this);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(broadcastReceiver, intentFilter);

        try {
            typeface = boldTypeface = Typeface.DEFAULT_BOLD;
        } catch (Exception e) {
            typeface = boldTypeface = Typeface.DEFAULT;
        }
        this.displayMetrics = new DisplayMetrics();

        // getMetrics fills the sizes first. From API 17, getRealMetrics replaces them with the
        // full display size, including the areas of the system bars.
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindowManager().getDefaultDisplay().getRealMetrics(this.displayMetrics);
        }

        ActivityRegistry.getInstance().register(this);

        initialized = true;
        // Cached for onWindowFocusChanged, which uses it to decide whether the immersive flags
        // apply.
        sdkVersion = Build.VERSION.SDK_INT;

        // KitKat is the first level with immersive sticky mode.
        if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The listener fires on every bar visibility change. A cleared
                            // FULLSCREEN bit means the bars are showing, so the same immersive
                            // flags are set again.
                            if((visibility&View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                                // Go back to immersive mode once the system bars show up again
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // On API 22 and up, this call reaches the platform getReferrer, so the extras
                // fallback in the override below is not used from here.
                Uri referrer = getReferrer();

                // Only http and https referrers are tracked, with host and scheme passed to the
                // tracker. A null scheme throws inside the try and is only printed.
                if (referrer != null && (referrer.getScheme().equals("http") || referrer.getScheme().equals("https"))) {
                    EventTracker.getInstance().trackCustomEvent("Referrer", referrer.getHost(), referrer.getScheme(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Typeface getTypeface() {
        return boldTypeface;
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time the window regains focus, asking again for the hidden bars on KitKat and
        // later.
        if(sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * When true, the menu's first button shows the duel rules instead of starting a new game.
     */
    public boolean duelMode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and Back both open the game menu instead of their default action, and the key is
        // reported as handled. If building the dialog throws, the key goes to the default
        // handling, so Back can still close the activity.
        boolean processed = true;

        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showMenuDialog();
            } catch (Exception e) {
                e.printStackTrace();
                processed = super.onKeyDown(keyCode, event);
            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    private void showMenuDialog() {
        // The dialog is built on the context of the host held by GameContext, which need not be
        // this activity. The button actions still call methods of this instance.
        GameContext gameContext = GameContext.getInstance();

        ActivityHost activityHost = gameContext.getHost();

        final Dialog dialog = new Dialog(activityHost.getContext(), android.R.style.Theme_Translucent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Replaces the metrics measured in onCreate with getMetrics values, and the field keeps
        // them after the dialog closes.
        displayMetrics = new DisplayMetrics();
        ((Activity) activityHost.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        // Holds the eight buttons in a fixed order, so the label-length scan below can compare
        // them.
        final Button[] bt = new Button[8];

        dialog.setContentView(R.layout.menu_dialog);

        // The dialog is 11/15 of the screen width wide and 8.8/11 of it tall; on a 720-pixel-wide
        // screen that is 528 by 576 pixels.
        dialog.getWindow().setLayout(width * 11 / 15, (int) (width * 8.8 / 11));

        AutoResizeTextViewNew gameTitle = (AutoResizeTextViewNew) dialog.findViewById(R.id.menu_title);
        gameTitle.setTextSize(200);
        gameTitle.setTypeface(gameContext.getHost().getTypeface());
        gameTitle.setLayoutParams(new LinearLayout.LayoutParams(width * 11 / 15,
                width / 6));
        gameTitle.setPadding(width / 15, width / 50, width / 15, width / 40);
        gameTitle.setGravity(Gravity.CENTER);

        final Button btNewGame = (Button) dialog.findViewById(R.id.btn_new_game);
        btNewGame.setTypeface(gameContext.getHost().getTypeface());
        btNewGame.setGravity(Gravity.CENTER);
        bt[0] = btNewGame;

        if(duelMode) {
            btNewGame.setText(R.string.duel_rules);
            btNewGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().trackMenuClick("DuelRule");
                    ActivityHost host = GameContext.getInstance().getHost();
                    // The duel rules text is formatted with the value 50.
                    DialogUtils.showMessageDialog(R.string.duel_rules_title, String.format(host.getContext().getResources().getString(R.string.duel_rules_text), 50), R.string.ok, Gravity.START);
                    dialog.cancel();
                }
            });
        } else {
            btNewGame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EventTracker.getInstance().trackMenuClick("NewGame");
                    dialog.cancel();
                    ObbevelActivity.this.reload();
                }
            });
        }

        final Button btSettings = (Button) dialog.findViewById(R.id.btn_settings);
        btSettings.setTypeface(gameContext.getHost().getTypeface());
        btSettings.setGravity(Gravity.CENTER);
        bt[1] = btSettings;
        btSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("Settings");
                // scoreboard must be non-null by the time this button is pressed.
                scoreboard.showOptionsDialog();
            }
        });

        final Button btInfo = (Button) dialog.findViewById(R.id.btn_help);
        btInfo.setTypeface(gameContext.getHost().getTypeface());
        btInfo.setGravity(Gravity.CENTER);
        bt[2] = btInfo;
        btInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("Help");
                DialogUtils.showMessageDialog(R.string.help_title, GameContext.getInstance().getHost().getContext().getResources().getString(R.string.help_text), R.string.ok, Gravity.CENTER);
            }
        });

        final Button btAbout = (Button) dialog.findViewById(R.id.btn_about);
        btAbout.setTypeface(gameContext.getHost().getTypeface());
        btAbout.setGravity(Gravity.CENTER);
        btAbout.setText(R.string.about_label);

        bt[3] = btAbout;
        btAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("About");
                DialogUtils.showAboutDialog();
            }
        });

        final Button btBest = (Button) dialog.findViewById(R.id.btn_highscores);
        btBest.setTypeface(gameContext.getHost().getTypeface());
        btBest.setGravity(Gravity.CENTER);
        bt[4] = btBest;
        btBest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("Highscores");
                // Always opens the classic results, whatever gameMode holds.
                scoreboard.showResultDialog("classic");
            }
        });

        final Button btGlobalBest = (Button) dialog.findViewById(R.id.btn_global_scores);
        btGlobalBest.setTypeface(gameContext.getHost().getTypeface());
        btGlobalBest.setGravity(Gravity.CENTER);
        bt[5] = btGlobalBest;
        btGlobalBest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("GlobalScores");
                openScores("classic",false);
            }
        });

        final Button btOtherGames = (Button) dialog.findViewById(R.id.btn_more_games);
        btOtherGames.setTypeface(gameContext.getHost().getTypeface());
        btOtherGames.setGravity(Gravity.CENTER);
        bt[6] = btOtherGames;
        btOtherGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().trackMenuClick("MoreGames");
                Intent viewIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                startActivity(viewIntent);
            }
        });

        final Button btQuit = (Button) dialog.findViewById(R.id.btn_quit);
        btQuit.setTypeface(gameContext.getHost().getTypeface());
        btQuit.setGravity(Gravity.CENTER);
        bt[7] = btQuit;
        btQuit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventTracker.getInstance().trackMenuClick("Quit");
                EventTracker.getInstance().trackCustomEvent("Session", "Stop", "menu", 0);

                AdsManager.getInstance().stop();

                MusicPlayer.getInstance().releasePlayer();

                // Finishing is delayed 50 ms, after ads and music are stopped. finish then runs
                // releaseResources, which ends the process.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ObbevelActivity.this.finish();
                    }
                }, 50);
            }
        });

        // Left column buttons
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is 1/40 plus 1/240 of the width. With the mirrored right-column params,
        // two buttons and their margins add up to 11/15 of the width, the dialog's width: for 720
        // pixels, 21+240+3 plus 3+240+21 = 528.
        l1.leftMargin = displayMetrics.widthPixels / 40 + displayMetrics.widthPixels / 240;
        l1.rightMargin = displayMetrics.widthPixels / 240;
        l1.bottomMargin = displayMetrics.widthPixels/120;
        l1.topMargin = displayMetrics.widthPixels/120;
        l1.width = displayMetrics.widthPixels/3;
        l1.height = displayMetrics.widthPixels/10;

        // Right column buttons
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l2.leftMargin = displayMetrics.widthPixels / 240;
        l2.rightMargin = displayMetrics.widthPixels / 40 + displayMetrics.widthPixels / 240;
        l2.bottomMargin = displayMetrics.widthPixels/120;
        l2.topMargin = displayMetrics.widthPixels/120;
        l2.width = displayMetrics.widthPixels/3;
        l2.height = displayMetrics.widthPixels/10;

        // Each params object is shared by four buttons, so changing l1 or l2 resizes all four of
        // them at once.
        btNewGame.setLayoutParams(l1);
        btSettings.setLayoutParams(l2);
        btInfo.setLayoutParams(l1);
        btAbout.setLayoutParams(l2);
        btBest.setLayoutParams(l1);
        btGlobalBest.setLayoutParams(l2);
        btOtherGames.setLayoutParams(l1);
        btQuit.setLayoutParams(l2);

        int fitSize = 0;
        int textSize = 0;

        // The button with the longest label decides the common text size
        for (int i = 0; i < bt.length; i++) {
            // A strictly greater length keeps the first of equally long labels. Every button also
            // gets a black shadow with radius 2 and offset 1,1.
            if (bt[i].getText().length() > textSize) {
                textSize = bt[i].getText().length();
                fitSize = i;
            }

            bt[i].setShadowLayer(2, 1, 1, Color.BLACK);
        }

        // One size, measured on the longest label, is applied to all eight buttons so they match;
        // the shorter labels then fit with room to spare.
        float maxSize = fitTextSize(bt[fitSize]);

        btNewGame.setTextSize(maxSize);
        btSettings.setTextSize(maxSize);
        btAbout.setTextSize(maxSize);
        btInfo.setTextSize(maxSize);
        btBest.setTextSize(maxSize);
        btOtherGames.setTextSize(maxSize);
        btGlobalBest.setTextSize(maxSize);
        btQuit.setTextSize(maxSize);

        RelativeLayout menuLayout = (RelativeLayout)dialog.findViewById(R.id.menu_bottom);
        menuLayout.setPadding(displayMetrics.widthPixels/40,0, displayMetrics.widthPixels/40,0);
        // Clears whatever the layout file put in the bottom area before the share and rate row is
        // built in code.
        menuLayout.removeAllViews();

        gameContext = GameContext.getInstance();
        activityHost = gameContext.getHost();

        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setGravity(Gravity.CENTER);

        outerLayout.setPadding(displayMetrics.widthPixels/60,displayMetrics.widthPixels/70, 0,0);

        LinearLayout linearLayoutRate = new LinearLayout(this);
        linearLayoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventTracker.getInstance().trackMenuClick("Rate");
                // Saves a flag recording that the rate link was opened, then opens the store page
                // for this package.
                gameState.setSavedBoolean("gamerate", true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        linearLayoutRate.setGravity(Gravity.CENTER);

        linearLayoutRate.setBackgroundDrawable(activityHost.getContext().getResources().getDrawable(R.drawable.menu_button_bg));

        ImageView ratedIcon = new ImageView(this);
        ratedIcon.setBackgroundDrawable(activityHost.getContext().getResources().getDrawable(R.drawable.rate_icon));

        AutoResizeTextViewNew rateText = new AutoResizeTextViewNew(this);
        rateText.setTextColor(Color.WHITE);
        rateText.setText(R.string.rate);
        rateText.setTextSize(200);
        rateText.setTypeface(gameContext.getHost().getTypeface());
        rateText.setGravity(Gravity.CENTER);
        rateText.setPadding(displayMetrics.widthPixels/40,0,0,0);

        linearLayoutRate.addView(ratedIcon, displayMetrics.widthPixels/16,displayMetrics.widthPixels/16);

        linearLayoutRate.addView(rateText, displayMetrics.widthPixels/7,displayMetrics.widthPixels/9);

        LinearLayout linearLayoutShare = new LinearLayout(this);

        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventTracker.getInstance().trackMenuClick("Share");
                // Saves a flag recording that sharing was started. The share text is formatted
                // with the app name, the saved score and the package name, in that order.
                gameState.setSavedBoolean("sharegame", true);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.share_text),
                        getResources().getText(R.string.app_name), gameState.getSavedScore(), getPackageName()));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getResources().getText(R.string.share_subject).toString(), getResources().getText(R.string.app_name)));
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_chooser_title)));
            }
        });

        linearLayoutShare.setGravity(Gravity.CENTER);

        outerLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayoutShare.setBackgroundDrawable(activityHost.getContext().getResources().getDrawable(R.drawable.menu_button_bg));

        ImageView shareIcon = new ImageView(this);
        shareIcon.setPadding(displayMetrics.widthPixels/30, displayMetrics.widthPixels/30,
                displayMetrics.widthPixels/30, displayMetrics.widthPixels/30);
        shareIcon.setBackgroundDrawable(activityHost.getContext().getResources().getDrawable(R.drawable.share_icon));

        AutoResizeTextViewNew shareText = new AutoResizeTextViewNew(this);
        shareText.setTextColor(Color.WHITE);
        shareText.setText(R.string.share);
        shareText.setTextSize(200);
        shareText.setPadding(displayMetrics.widthPixels/40,0,0,0);
        shareText.setTypeface(gameContext.getHost().getTypeface());
        shareText.setGravity(Gravity.CENTER);

        linearLayoutShare.addView(shareIcon, displayMetrics.widthPixels/16,displayMetrics.widthPixels/16);

        linearLayoutShare.addView(shareText, displayMetrics.widthPixels/7, displayMetrics.widthPixels/9);

        linearLayoutShare.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutRate.setOrientation(LinearLayout.HORIZONTAL);

        View space = new View(this);

        // The share block, a spacer 1/70 of the width wide and the rate block sit in one row; the
        // two blocks are each width/3.8 wide. On 720 pixels that is 189+10+189 = 388 pixels inside
        // a 480 by 80 row.
        outerLayout.addView(linearLayoutShare, (int)(displayMetrics.widthPixels/3.8), displayMetrics.widthPixels/9);

        outerLayout.addView(space, displayMetrics.widthPixels/70, displayMetrics.widthPixels/9);

        outerLayout.addView(linearLayoutRate, (int)(displayMetrics.widthPixels/3.8), displayMetrics.widthPixels/9);

        menuLayout.addView(outerLayout, (int)(displayMetrics.widthPixels/1.5), displayMetrics.widthPixels/9);

        // Tapping outside the dialog or pressing Back cancels it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        DialogUtils.showDialog(dialog);
    }

    // Grows the text size step by step until the label no longer fits into the button
    public static float fitTextSize(final Button button) {
        // The limits are 80% of the inner width and half the height. For a 240 by 72 button with
        // no padding, that is 192 and 36 pixels.
        int lengthLimit = (int) ((button.getLayoutParams().width - button.getPaddingLeft() - button.getPaddingRight()) * 0.8);
        int heightLimit = button.getLayoutParams().height / 2;

        button.setTextSize(0);

        int n = 0;
        int width = 1;
        int height = 1;

        // The non-short-circuit & evaluates both comparisons. The loop exits on the first size
        // whose text bounds exceed either limit.
        while ((width <= lengthLimit) & (height <= heightLimit)) {
            n++;

            button.setTextSize(n);
            TextPaint paint = button.getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds((String) button.getText(), 0, button.getText().length(), bounds);

            height = bounds.bottom - bounds.top;
            width = bounds.right - bounds.left;
        }

        // Returns that first exceeding size, in the sp units setTextSize takes, and the button is
        // left set to it.
        return n;
    }

    @Override
    public void openOptionsMenu() {
        // A request to open the options menu from code shows the same custom dialog as the Menu
        // key.
        showMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request 0, a cancelled result finishes the activity and any other result reloads.
        // Request 2 reloads whatever the result. Other request codes are ignored.
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case RESULT_CANCELED:
                        finish();
                        break;
                    default:
                        reload();
                        break;
                }
                break;
            }
            case 2: {
                reload();
            }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Music and sound effects start only when the keyguard is not blocking input; otherwise
        // the unlock receiver registered in onCreate starts them.
        if (!((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            MusicPlayer musicPlayer = MusicPlayer.getInstance();
            musicPlayer.start(this, getMusicId());
            SoundEffectPlayer.getInstance().ensureLoaded(this);
        }

        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This only pauses the music; releaseResources does the full stop.
        MusicPlayer.getInstance().pause();
        resumed = false;
    }

    /**
     * Does not call super, so no view or fragment state is saved for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; its finally block ends the process.
        releaseResources();
    }

    @Override
    public void finish() {
        // Resets the update check through UpdateChecker before the activity finishes.
        new UpdateChecker(gameState, this).resetUpdateCheck();

        super.finish();
        // releaseResources kills the process right after super.finish, so onDestroy may never run.
        releaseResources();
    }

    private void releaseResources() {
        try {
            // All steps share one try, so a failure skips the remaining steps, but the finally
            // block still ends the process.
            recycleViews(this.getWindow().getDecorView());
            SoundEffectPlayer.getInstance().release();

            MusicPlayer musicPlayer = MusicPlayer.getInstance();
            musicPlayer.stop();

            if(adManager != null)
                adManager.releaseResources();
        } catch (Exception e) { }
        finally {
            // Ends the whole process, not only this activity, whether or not the release steps
            // succeeded.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // adsDisabled is true for ObbevelActivityNoAds subclasses.
        if(!adsDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            com.chartboost.sdk.Chartboost.cacheInterstitial("Default");
        // Each start sends a session start. onStop sends a stop tagged system, and the Quit button
        // sends one tagged menu.
        EventTracker.getInstance().trackCustomEvent("Session", "Start", "", 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventTracker.getInstance().trackCustomEvent("Session", "Stop", "system", 0);
    }

    @Override
    public Uri getReferrer() {
        // From API 22, the platform method is used. Below that, the referrer comes from the launch
        // intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return super.getReferrer();
        }

        Uri referrer = null;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // EXTRA_REFERRER as a Uri is tried first; EXTRA_REFERRER_NAME is parsed only when it
            // is absent. With no extras at all, the result is null.
            referrer = (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER);

            if (referrer == null) {
                String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
                if(referrerName != null) {
                    try {
                        referrer = Uri.parse(referrerName);
                    } catch (Exception e) {
                    }
                }
            }

            return referrer;
        }
        return null;
    }

    /**
     * Walks the tree depth-first and detaches each background's callback, so the drawables no
     * longer point at their views. Each group is emptied only after its children are visited.
     * AdapterView groups keep their children, since AdapterView does not support removeAllViews.
     */
    public static void recycleViews(View view) {
        if (view.getBackground() != null){
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                recycleViews(((ViewGroup) view).getChildAt(i));
            if (!(view instanceof AdapterView))
                ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Resource id of the music track, passed to MusicPlayer.start on resume and on unlock.
     */
    protected abstract int getMusicId();

    /**
     * Gives the view a pressed state that shows its background drawn at half alpha onto a new
     * bitmap; the background must be a BitmapDrawable. The normal state keeps the original
     * background, which is read again before setBackgroundDrawable replaces it.
     */
    public final void applyPressedState(final View view) {
        if(blurEnabled) {
            try {
                StateListDrawable stateListDrawable = new StateListDrawable();
                Drawable drawable = view.getBackground();
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                Bitmap grey = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(grey);
                Paint p=new Paint();
                p.setAlpha(128);
                c.drawBitmap(bitmap, 0, 0, p);
                BitmapDrawable bd = new BitmapDrawable(getResources(), grey);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bd);
                stateListDrawable.addState(new int[]{}, view.getBackground());
                view.setBackgroundDrawable(stateListDrawable);
            } catch (OutOfMemoryError e) {
                // Running out of memory turns this effect off for every later call in the process,
                // because blurEnabled is static.
                System.gc();
                blurEnabled = false;
                return;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After the default handling, volume up and volume down each notify MusicPlayer. The
        // method always returns false, leaving the event unconsumed.
        super.onKeyUp(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            MusicPlayer.getInstance().resumeIfVolumeRestored(0);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            MusicPlayer.getInstance().stopIfMuted();
        }

        return false;
    }
}
