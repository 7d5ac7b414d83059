/*
 * Runs a kiosk-style survey screen that moves from a download screen, through a start screen and
 * question pages, to an end screen and back. Theme, images, timeouts and flags come from
 * SettingsManager preferences in applySettings. Two base layouts take turns: the next page is
 * built in the hidden one and faded in, and baseLayout1's visibility alone decides which one
 * counts as active. The survey.ui listener, observer and transition classes receive this activity
 * and work through its public fields, so those fields are shared state. Inactivity is handled by a
 * java.util.Timer, and lock task mode keeps the device inside the app.
 */
package com.jalbedor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.zxing.BarcodeFormat;
import com.jalbedor.ColorHolder;
import com.jalbedor.LayoutGenerator;
import com.jalbedor.R;
import com.jalbedor.database.CompletedQuestion;
import com.jalbedor.database.Language;
import com.jalbedor.database.QuestionAllAnswers;
import com.jalbedor.enums.Status;
import com.jalbedor.manager.FileManager;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.model.SurveyViewModel;
import com.jalbedor.service.MonitorService;
import com.jalbedor.worker.SurveyWorker;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.monitor.ActionReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import survey.ui.ModeClickListener;
import survey.ui.LockSwitchListener;
import survey.ui.ProgressCountDownTimer;
import survey.ui.TimeoutTransition;
import survey.ui.ItemClickListener;
import survey.ui.PageRefreshListener;
import survey.ui.ScreenTransition;
import survey.ui.WorkInfoObserver;
import survey.ui.SurveyListObserver;
import survey.ui.RestartOnCrashHandler;
import survey.ui.TimeoutTask;

public class MainActivity extends FullscreenActivity {
    /**
     * Supplies the languages and questions LiveData, and stores completed questions through
     * insertCompletedQuestions on the executor thread.
     */
    public SurveyViewModel viewModel;

    /**
     * The two page containers that alternate: one shows the current page while the other is
     * cleared or built for the next page.
     */
    public ConstraintLayout baseLayout1;
    public ConstraintLayout baseLayout2;
    /**
     * applySettings reassigns this to either layout_start_qr or layout_start, so a reference read
     * before applySettings may point at the other start view.
     */
    public ConstraintLayout startLayout;
    public ConstraintLayout endLayout;
    public ConstraintLayout splitLayout;
    public ConstraintLayout downloadLayout;

    /**
     * Delays in milliseconds for scheduleTimeout. They stay 0 until applySettings reads them, with
     * defaults of 30000, 10000 and 10000.
     */
    public int timeoutBefore;
    public int timeoutAfter;
    public int timeoutEnd;
    /**
     * hideTimeout cancels it whenever it is non-null, so a null value here is tolerated.
     */
    public ProgressCountDownTimer countdownTimer;

	/**
	 * Registered for the "LOCAL_BROADCAST" action in onCreate and unregistered in onDestroy, so
	 * those two calls must stay paired.
	 */
	public ActionReceiver receiver;
	
    public SettingsManager appSettings;
    public LayoutGenerator layoutHelper;

    public ItemClickListener pageListener;
    /**
     * Only one Timer is live at a time. A cancelled Timer cannot schedule again, so
     * scheduleTimeout replaces it instead of reusing it, and other methods set it to null after
     * cancelling.
     */
    public Timer timeoutTimer;
    /**
     * A single thread, so submitted database inserts run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor;
	
    /**
     * One entry per language, indexed by the stored language id minus one. It starts empty, and
     * showStartScreen skips its setup until both lists hold entries.
     */
    public List<Language> contents;
    /**
     * Ordered survey pages. Index 0 is always the page shown first, and pages.size() is the
     * denominator for the progress bar and the "1 / N" label.
     */
    public List<QuestionAllAnswers> pages;

    /**
     * Set in onStart and passed to every page built afterwards, so one session shares a single
     * timestamp.
     */
    public long startTime;
    /**
     * Ids of the language icons that rebuildStartLayout added to startLayout. They are removed
     * before the next set is added, so icons never pile up.
     */
    public ArrayList<Integer> addedViewIds;
	
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		// Performance trace around onCreate. It is stopped on the last line, so an early return
		// added in between would leave the trace open.
		Trace trace = FirebasePerformance.startTrace("onCreateMain");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Drops records of finished WorkManager jobs so the unique-work observer below does not
        // see results from earlier runs.
        WorkManager.getInstance(getApplicationContext()).pruneWork();

        executor = Executors.newSingleThreadExecutor();
        appSettings = SettingsManager.getInstance(getApplicationContext());
		splitLayout = findViewById(R.id.splitScreen);
        startLayout = findViewById(R.id.layout_start);
        endLayout = findViewById(R.id.layout_end);
        downloadLayout = findViewById(R.id.layout_download);
        baseLayout1 = findViewById(R.id.base1);
        baseLayout2 = findViewById(R.id.base2);

        contents = new ArrayList<>();
        pages = new ArrayList<>();

        Handler handler = new Handler();

        addedViewIds = new ArrayList<>();
        // Any value other than "portrait", including the "landscape" default, locks the screen to
        // landscape.
        setRequestedOrientation(appSettings.preferences.getString("orientation", "landscape").equals("portrait") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The ViewModel must exist before the observers are attached, and layoutHelper must exist
		// before applySettings or showDownloadLayout use it below.
		viewModel = new ViewModelProvider(this).get(SurveyViewModel.class);
    	viewModel.getLanguages().observe(MainActivity.this, new WorkInfoObserver(MainActivity.this, 0));
        viewModel.questions.observe(MainActivity.this, new SurveyListObserver(this));
        layoutHelper = new LayoutGenerator(this);
        
        // observe the state of the unique "SurveyWorker" work
        WorkManager.getInstance(getApplicationContext()).getWorkInfosForUniqueWorkLiveData(SurveyWorker.TAG)
                .observe(this, new WorkInfoObserver(MainActivity.this, 1));

        // The default of 2 differs from 11, so a first launch goes through the same branch as a
        // database version change: it stores 11 and marks the survey NOT_INSTALLED, which forces a
        // download.
        int dbVersion = appSettings.preferences.getInt("dbVersion", 2);
        if (dbVersion != 11){
        	// reset the survey status after a database version change
        	appSettings.saveInt("dbVersion", 11);
        	appSettings.setSurveyStatus(Status.NOT_INSTALLED);
		}

        // Any status other than INSTALLED shows the download screen and requests the survey. Only
        // an installed survey gets its stored theme applied right away.
        if (appSettings.getSurveyStatus() != Status.INSTALLED) {
            // show download layout
            showDownloadLayout();
			viewModel.getSurvey(getApplicationContext());
		} else {
            // show existing survey
        	applySettings();
		}

        // Created after the initial screen setup. Code that passes pageListener, such as
        // rebuildStartLayout and onStart, runs only after onCreate has finished.
        pageListener = new ItemClickListener(this);
        receiver = new ActionReceiver(this, 4);
        
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAL_BROADCAST");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // Replaces the default handler for every thread in the process, including the executor and
        // Timer threads, so crashes there also reach RestartOnCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new RestartOnCrashHandler(this));
    	trace.stop();
    }

	@Override
	public final void onDestroy() {
		Log.d("onDestroy", "on");
        // Clears finished work records again, so a later onCreate starts without stale results.
        WorkManager.getInstance(getApplicationContext()).pruneWork();
        super.onDestroy();
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.unregisterReceiver(receiver);
		// shutdown lets inserts already queued finish, but submitTask must not be called after
		// this point.
		executor.shutdown();
		// Hides the timeout overlay and cancels its countdown before the Timer is stopped, so no
		// TimeoutTask fires on a destroyed activity.
		hideTimeout();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}

		// In foreground mode the lock task stays: only the PIN releases it.
		if (appSettings.getAlwaysOn()) {
			return;
		}
		// stopLockTask exists only from API 21, matching the guard around startLockTask in
		// showStartScreen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			stopLockTask();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("onPause", "on");
		// Static flag that other components can read to see whether this activity is in the
		// foreground.
		SettingsManager.isResumed = Boolean.FALSE;
	}

	@Override
	public final void onResume() {
		super.onResume();
		Log.d("onResume", "on");
		SettingsManager.isResumed = Boolean.TRUE;
        // While overlay permission is missing on API 23 and later, every resume opens the system
        // settings page for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
       	// A stored brightness of 0 means screen-off mode: the black view covers everything and the
       	// inactivity timer is stopped, so no timeout fires behind it.
       	int brightness = appSettings.getScreenBrightness();
		View offScreen = findViewById(R.id.viewOffScreen);
		if (brightness == 0) {
            offScreen.setVisibility(View.VISIBLE);
        	offScreen.bringToFront();
        	hideTimeout();
        	if (timeoutTimer != null) {
				timeoutTimer.cancel();
			}
        	timeoutTimer = null;
        } else if (offScreen.getVisibility() == View.VISIBLE) {
            if (appSettings.getSurveyStatus() != Status.INSTALLED) {
                downloadLayout.bringToFront();
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                offScreen.setVisibility(View.GONE);
        	    showStartScreen();
            }
		}

        // Brightness is written only when WRITE_SETTINGS is granted. Mode is set to manual first
        // so automatic brightness does not override the value, and values above 254 become 255
        // (for example 300 → 255, 120 stays 120).
        if (Settings.System.canWrite(this)) {
            Context context = getApplicationContext();
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness > 254 ? 255 : brightness);
        }
		// Static flag checked before starting MonitorService, so each resume starts it only when
		// the flag says it is not running.
		if (!MonitorService.isRunning) {
			startService(new Intent(this, MonitorService.class));
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus", Boolean.toString(hasFocus));
		// Mirrors window focus into a static flag that other components can read.
		SettingsManager.hasFocus = hasFocus;
	}

    /**
     * Ends a session. The end screen is raised and disabled, the start screen or a fresh first
     * page is prepared underneath, and then the end layout fades out over 800 ms. ScreenTransition
     * mode 2 receives the transition callbacks.
     */
    public void onEnd(View view) {
        endLayout.setEnabled(false);
        endLayout.bringToFront();
        if (appSettings.getHasStartView()){
            rebuildStartLayout();
        }
        showCurrentScreen();
        // Stays disabled until showStartScreen enables it again, which stops taps during the fade
        // from starting a second session.
        startLayout.setEnabled(false);
        TransitionSet transitionSet = new TransitionSet();
        Transition transition = new Fade();
        transition.setDuration(800);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        transition.addListener(new ScreenTransition(this, 2));
        transitionSet.addTransition(transition);
        // The delayed transition must begin before the visibility change on the next line, or the
        // change is applied at once without the fade.
        TransitionManager.beginDelayedTransition(findViewById(R.id.layoutMain), transitionSet);
        endLayout.setVisibility(View.GONE);
    }
    
    /**
     * Starts a session. It queues a marker row with start and end both set to startTime, builds
     * page 0 in baseLayout1 and fades the start layout out. pages must be non-empty, because
     * pages.get(0) and updateProgress both need it.
     */
    public void onStart(View view) {
        startLayout.setEnabled(false);
        startTime = System.currentTimeMillis();
        ArrayList<CompletedQuestion> query = new ArrayList<>();
        // Submitted before the page is built, so this row is queued on the executor ahead of any
        // answers from the session.
        query.add(new CompletedQuestion(startTime, startTime, -1, -1, ""));
        submitTask(query);
        startLayout.bringToFront();
        // The stored language id is one-based, so id 1 selects contents.get(0). With "currentPage"
        // on and 4 pages, the label reads "1 / 4"; with it off, the label is empty.
        layoutHelper.makePage(appSettings.getLangugeId() -1, baseLayout1, startTime, pages.get(0), contents, pageListener, appSettings.preferences.getBoolean("currentPage", false) ? "1 / " + pages.size() : "");
        updateProgress(baseLayout1, 0);
        baseLayout1.setVisibility(View.VISIBLE);
        // Disables the start screen's inputs so taps during the fade cannot trigger anything.
        layoutHelper.setEnableAllInputs(startLayout, false);
        
        TransitionSet transitionSet = new TransitionSet();
        Transition transition = new Fade();
        transition.setDuration(800);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        transition.addListener(new ScreenTransition(this, 1));
        transitionSet.addTransition(transition);
        TransitionManager.beginDelayedTransition(findViewById(R.id.layoutMain), transitionSet);
        startLayout.setVisibility(View.GONE);
        // endLayout is normally hidden here, so the first delay is timeoutBefore (30000 ms by
        // default).
        scheduleTimeout();
    }

    /**
     * Switches from the split view to the start screen.
     */
    public void onStartManually(View view) {
	    splitLayout.setVisibility(View.GONE);
	    startLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses onStartManually and also hides baseLayout1, so getActiveBaseLayout then returns
     * baseLayout2.
     */
    public void onStartManually2(View view) {
        splitLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        baseLayout1.setVisibility(View.GONE);
    }

    /**
     * Requests the survey again and resets the download screen to its spinner state.
     */
    public void onRetry(View view) {
		viewModel.getSurvey(getApplicationContext());
		showDownloadLayout();
    }
    
    /**
     * Dismisses the timeout prompt and restarts the full inactivity delay.
     */
    public void onOk(View view) {
        hideTimeout();
        scheduleTimeout();
        hideKeyboard(view);
    }

    /**
     * Does nothing, so a click on a view that uses it is consumed without effect.
     */
    public void onNothing(View view){
    }

    /**
     * Closes the info screen. The inflated view is removed, so the next showInfoLayout inflates it
     * again and reads current values.
     */
    public final void hideInfoLayout() {
        ViewGroup layout = findViewById(R.id.layoutMain);
        layout.removeView(layout.findViewById(R.id.layout_info));
        // Captured before showCurrentScreen, because that call can make the inactive layout
        // visible, which would change what getActiveBaseLayout returns. TimeoutTransition needs
        // the layout that was showing before.
        ConstraintLayout activeLayout = getActiveBaseLayout();
        if (appSettings.getHasStartView()) {
            rebuildStartLayout();
            startLayout.bringToFront();
        } else {
            getInactiveBaseLayout().bringToFront();
            layoutHelper.clearLayout(getInactiveBaseLayout());
        }
        TransitionSet transitionSet = new TransitionSet();
        Transition transition = new Fade();
        transition.setDuration(800);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        transition.addListener(new TimeoutTransition(this, activeLayout));
        transitionSet.addTransition(transition);
        TransitionManager.beginDelayedTransition(findViewById(R.id.layoutMain), transitionSet);
        showCurrentScreen();
    }

    /**
     * Inflates the device info screen on the first call and reuses it while it stays attached.
     * Each call then raises it to the front and hides the keyboard.
     */
    public final void showInfoLayout(){
        ViewGroup layout = findViewById(R.id.layoutMain);
        ConstraintLayout infoLayout = layout.findViewById(R.id.layout_info);
        if (infoLayout == null) {
        	LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_devices_info, layout, true);
        	infoLayout = findViewById(R.id.layout_info);
        	infoLayout.setOnClickListener(new ModeClickListener(this, 0));
			((TextView) infoLayout.findViewById(R.id.textViewID)).setText(appSettings.getDeviceId());
			((TextView) infoLayout.findViewById(R.id.textViewModel)).setText(Build.MODEL);
			((TextView) infoLayout.findViewById(R.id.textViewVersion)).setText("1.19.82-kiosk");
			TextView closeButton = infoLayout.findViewById(R.id.textViewClose);
			int background = ContextCompat.getColor(this, R.color.colorAccent);
			// Without a theme the close button uses the accent color, with 0 for the selected and
			// border colors.
			int selected = 0;
			int border = 0;
			ColorHolder theme = layoutHelper.colorHolder;
			if (theme != null){
				background = theme.elemBackground;
				selected = theme.elemBackgroundSelected;
				border = theme.elemBorder;
			}
			closeButton.setBackground(layoutHelper.createElemBackgroundDrawable(getApplicationContext(), background, selected, border, ""));
			// Without a theme the text is white.
			int color = Color.WHITE;
			if (theme != null){
				color = theme.elemText;
			}
			closeButton.setTextColor(color);
            closeButton.setOnClickListener(new ModeClickListener(this, 1));
			Switch lockSwitch = infoLayout.findViewById(R.id.switchEloter);
			lockSwitch.setChecked(appSettings.getAlwaysOn());
			lockSwitch.setOnCheckedChangeListener(new LockSwitchListener(this, lockSwitch));
			// The lock switch shows only after the device id text is tapped.
			infoLayout.findViewById(R.id.textViewID).setOnClickListener(v -> lockSwitch.setVisibility(View.VISIBLE));
			infoLayout.findViewById(R.id.buttonPull).setOnClickListener(new ModeClickListener(this, 2));
      	}
        hideKeyboard(infoLayout);
        infoLayout.bringToFront();
    }

    /**
     * Enters lock task mode on every call, even when the survey data is not loaded yet.
     */
    public final void showStartScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startLockTask();
        }
		// pages and contents stay empty until the survey is loaded
		if (contents.size() > 0 && pages.size() > 0) {
        	showLanguageTexts(appSettings.getLangugeId() - 1);
        	rebuildStartLayout();
        	downloadLayout.setVisibility(View.GONE);
        	startLayout.bringToFront();
        	showCurrentScreen();
        	startLayout.setEnabled(true);
        	// Enables inputs on whichever screen the user sees first: the start layout when there
        	// is one, otherwise the active base layout.
        	layoutHelper.setEnableAllInputs(appSettings.getHasStartView() ? startLayout : getActiveBaseLayout(), true);
		}
    }

	/**
	 * Cancels any pending timeout, then shows the start layout or builds page 0 in the hidden base
	 * layout. The page gets a PageRefreshListener instead of pageListener, and pages must be
	 * non-empty in that branch.
	 */
	public final void showCurrentScreen() {//behaviour depends on appSettings.getHasStartView()
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timeoutTimer = null;
		Log.d("show", Boolean.toString(appSettings.getHasStartView()));
		if (appSettings.getHasStartView()) {
			startLayout.setVisibility(View.VISIBLE);
		} else {
			PageRefreshListener listener = new PageRefreshListener(this);
			ConstraintLayout layout = getInactiveBaseLayout();
        	layoutHelper.makePage(appSettings.getLangugeId() - 1, layout, startTime, pages.get(0), contents, listener, appSettings.preferences.getBoolean("currentPage", false) ? "1 / "+pages.size() :"");
        	updateProgress(layout, 0);
        	layout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Replaces any pending timeout with a new one. On the end screen the delay is timeoutEnd,
     * otherwise timeoutBefore: with the defaults that is 10000 ms against 30000 ms. TimeoutTask
     * runs on the Timer's own thread.
     */
    public final void scheduleTimeout(){
        if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(this), endLayout.getVisibility() == View.VISIBLE ? timeoutEnd : timeoutBefore);
    }
	
	/**
	 * Hides the timeout overlay and stops its countdown. It is safe to call when no countdown
	 * exists.
	 */
	public final void hideTimeout(){
	    if (countdownTimer != null) {
			countdownTimer.cancel();
		}
        findViewById(R.id.timeout_layout).setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides all four survey layouts and resets the download screen to its waiting state: info
	 * text, visible spinner and hidden retry button.
	 */
	public final void showDownloadLayout() {
        startLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);
        baseLayout1.setVisibility(View.GONE);
        baseLayout2.setVisibility(View.GONE);
        ((TextView) downloadLayout.findViewById(R.id.textViewInfo)).setText(R.string.download_info);
        downloadLayout.findViewById(R.id.progressBarInfo).setVisibility(View.VISIBLE);
        downloadLayout.findViewById(R.id.buttonRetry).setVisibility(View.GONE);
	    downloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Integer percentage of pos against the page count: pos 2 of 5 gives 40, and pos 0 gives 0.
     * pages must be non-empty, and the layout must contain progressBar2.
     */
    public final void updateProgress(ConstraintLayout layout, int pos){
        Log.d("progressbar", Integer.toString((pos*100) / pages.size()));
        Log.d("progressbar", Integer.toString(pos));
        Log.d("progressbar", Integer.toString(pages.size()));
        ((LinearProgressIndicator) layout.findViewById(R.id.progressBar2)).setProgressCompat((pos*100) / pages.size(), false);
    }

	/**
	 * Decided only by baseLayout1: if both layouts are hidden, baseLayout2 counts as active.
	 */
	public final ConstraintLayout getActiveBaseLayout(){
        return baseLayout1.getVisibility() == View.VISIBLE ? baseLayout1 : baseLayout2;
    }

    /**
     * Always the opposite of getActiveBaseLayout, so when both are hidden it returns baseLayout1.
     */
    public final ConstraintLayout getInactiveBaseLayout(){
        return baseLayout1.getVisibility() == View.VISIBLE ? baseLayout2 : baseLayout1;
	}

    /**
     * Applies the stored look of the survey to every layout: colors, images, logos, fonts,
     * timeouts and progress bar. Each preference has a default when missing, for example a blue
     * element background with white text.
     */
    public final void applySettings() {
    	FileManager bitmapLoader = new FileManager(getApplicationContext());
    	
    	ColorHolder theme = new ColorHolder(
                appSettings.preferences.getInt("headerBackground", Color.TRANSPARENT),
                appSettings.preferences.getInt("headerText", Color.BLACK),
                appSettings.preferences.getInt("headerTextAlt", Color.BLACK),
                appSettings.preferences.getInt("elemBackground", Color.BLUE),
                appSettings.preferences.getInt("elemBackgroundSelected", Color.TRANSPARENT),
                appSettings.preferences.getInt("elemBorder", Color.TRANSPARENT),
                appSettings.preferences.getInt("elemText", Color.WHITE),
                appSettings.preferences.getInt("elemTextSelected", Color.TRANSPARENT),
                appSettings.preferences.getInt("editText", Color.BLACK),
                appSettings.preferences.getInt("lastPageText", Color.BLACK),
                appSettings.preferences.getInt("backgroundBox", Color.BLACK),
                appSettings.preferences.getInt("progressFill", Color.BLACK),
                appSettings.preferences.getInt("progressBackground", Color.WHITE),
                appSettings.preferences.getInt("progressText", Color.WHITE));
    	// These flags and the theme are read by LayoutGenerator when it builds pages, so they must
    	// be set before any page is made.
    	layoutHelper.isColorNPS = appSettings.preferences.getBoolean("colorNPS", false);
    	layoutHelper.isMol = appSettings.isMol();
    	layoutHelper.isBold = appSettings.preferences.getBoolean("boldText", false);
    	layoutHelper.colorHolder = theme;

    	// Becomes true when a start or end logo is shown, and then sets the guideline below.
    	boolean logo = false;

        // A QR start screen is used only when hasQR (default true) and a non-empty qrDevice are
        // both set. Otherwise the arrow on the plain start screen pulses between 1x and 2x around
        // its center, reversing every second.
        boolean hasQR = appSettings.preferences.getBoolean("hasQR", true);
    	if (hasQR && !appSettings.preferences.getString("qrDevice", "").equals("")) {
            startLayout.setVisibility(View.GONE);
            startLayout = findViewById(R.id.layout_start_qr);
            startLayout.setVisibility(View.VISIBLE);
        } else {
            Animation arrowAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowAnimation.setDuration(1000);
            arrowAnimation.setRepeatCount(Animation.INFINITE);
            arrowAnimation.setRepeatMode(Animation.REVERSE);
            ImageView arrowView = startLayout.findViewById(R.id.imageViewRightImg);
            arrowView.startAnimation(arrowAnimation);
            startLayout.setVisibility(View.GONE);
            startLayout = findViewById(R.id.layout_start);
            startLayout.setVisibility(View.VISIBLE);
        }

    	// Orientation is applied again because the stored value may have changed since onCreate.
    	setRequestedOrientation(appSettings.preferences.getString("orientation", "landscape").equals("portrait") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String startScreen = appSettings.preferences.getString("startScreen", "");
		Glide.with(getApplicationContext()).load(bitmapLoader.getBitmap(startScreen)).into((ImageView) startLayout.findViewById(R.id.imageViewStart));
        Glide.with(getApplicationContext()).load(bitmapLoader.getBitmap(appSettings.preferences.getString("endScreen", ""))).into((ImageView) endLayout.findViewById(R.id.imageViewEnd));
		Bitmap middle = bitmapLoader.getBitmap(appSettings.preferences.getString("middleScreen", ""));
		// One bitmap is shared by both base layouts, so the middle image is read only once.
		Glide.with(getApplicationContext()).load(middle).into((ImageView) baseLayout1.findViewById(R.id.imageViewMiddle));
		Glide.with(getApplicationContext()).load(middle).into((ImageView) baseLayout2.findViewById(R.id.imageViewMiddle));

		// Each logo is either shown and loaded on all four layouts or hidden on all four, so the
		// layouts always match.
		String leftLogoString = appSettings.preferences.getString("logoLeft", "");
    	if (!leftLogoString.equals("")) {
    		Bitmap leftLogo = bitmapLoader.getBitmap(leftLogoString);
    		startLayout.findViewById(R.id.imageViewLogoLeft).setVisibility(View.VISIBLE);
    		endLayout.findViewById(R.id.imageViewLogoLeft).setVisibility(View.VISIBLE);
    		baseLayout1.findViewById(R.id.imageViewLogoLeft).setVisibility(View.VISIBLE);
    		baseLayout2.findViewById(R.id.imageViewLogoLeft).setVisibility(View.VISIBLE);
    		Glide.with(getApplicationContext()).load(leftLogo).into((ImageView) startLayout.findViewById(R.id.imageViewLogoLeft));
    		Glide.with(getApplicationContext()).load(leftLogo).into((ImageView) endLayout.findViewById(R.id.imageViewLogoLeft));
    		Glide.with(getApplicationContext()).load(leftLogo).into((ImageView) baseLayout1.findViewById(R.id.imageViewLogoLeft));
    		Glide.with(getApplicationContext()).load(leftLogo).into((ImageView) baseLayout2.findViewById(R.id.imageViewLogoLeft));
    		logo = true;
    	} else {
    		startLayout.findViewById(R.id.imageViewLogoLeft).setVisibility(View.GONE);
    		endLayout.findViewById(R.id.imageViewLogoLeft).setVisibility(View.GONE);
    		baseLayout1.findViewById(R.id.imageViewLogoLeft).setVisibility(View.GONE);
    		baseLayout2.findViewById(R.id.imageViewLogoLeft).setVisibility(View.GONE);
    	}
    	final String logoRightString = appSettings.preferences.getString("logoRight", "");
    	if (!logoRightString.equals("")) {
    		Bitmap rightLogo = bitmapLoader.getBitmap(logoRightString);
    		startLayout.findViewById(R.id.imageViewLogoRight).setVisibility(View.VISIBLE);
    		endLayout.findViewById(R.id.imageViewLogoRight).setVisibility(View.VISIBLE);
			baseLayout1.findViewById(R.id.imageViewLogoRight).setVisibility(View.VISIBLE);
			baseLayout2.findViewById(R.id.imageViewLogoRight).setVisibility(View.VISIBLE);
    		Glide.with(getApplicationContext()).load(rightLogo).into((ImageView) startLayout.findViewById(R.id.imageViewLogoRight));
    		Glide.with(getApplicationContext()).load(rightLogo).into((ImageView) endLayout.findViewById(R.id.imageViewLogoRight));
			Glide.with(getApplicationContext()).load(rightLogo).into((ImageView) baseLayout1.findViewById(R.id.imageViewLogoRight));
			Glide.with(getApplicationContext()).load(rightLogo).into((ImageView) baseLayout2.findViewById(R.id.imageViewLogoRight));
    		// For survey ids "81" and "82", the right logo on the start screen is centred in the
    		// layout, pushed down 180 px and pulses between 1.4x and 2.4x. Its x pivot is half the
    		// bitmap width in absolute pixels.
    		if (appSettings.getSurveyId().equals("81") || appSettings.getSurveyId().equals("82")) {
    			final ImageView imageView = startLayout.findViewById(R.id.imageViewLogoRight);
    			imageView.setPadding(0,180,0,0);
    			Animation logoAnimation = new ScaleAnimation(1.4f, 2.4f, 1.4f, 2.4f, Animation.ABSOLUTE, rightLogo.getWidth()/2, Animation.RELATIVE_TO_SELF, 0.5f);
        		logoAnimation.setDuration(2000);
        		logoAnimation.setRepeatCount(Animation.INFINITE);
        		logoAnimation.setRepeatMode(Animation.REVERSE);
        		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        		params.leftToLeft = R.id.layout_start;
        		params.rightToRight = R.id.layout_start;
        		params.topToTop = R.id.layout_start;
				params.bottomToBottom = R.id.layout_start;
				imageView.setScaleType(ImageView.ScaleType.CENTER);
        		imageView.setLayoutParams(params);
        		imageView.startAnimation(logoAnimation);
        		
        		
        		// In that case the main text is also centred, 400 px tall, and auto-sized
        		// uniformly to fit.
        		final TextView textView = startLayout.findViewById(R.id.textViewMain);
        		ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        		params2.leftToLeft = R.id.layout_start;
        		params2.rightToRight = R.id.layout_start;
        		textView.setPadding(0,0,0,80);
        		textView.setLayoutParams(params2);
        		textView.setGravity(Gravity.CENTER);
        		textView.setHeight(400);
        		TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        	}
    		logo = true;
    	} else {
    		startLayout.findViewById(R.id.imageViewLogoRight).setVisibility(View.GONE);
    		endLayout.findViewById(R.id.imageViewLogoRight).setVisibility(View.GONE);
			baseLayout1.findViewById(R.id.imageViewLogoRight).setVisibility(View.GONE);
			baseLayout2.findViewById(R.id.imageViewLogoRight).setVisibility(View.GONE);
    	}
    	
    	String headerLeftLogoString = appSettings.preferences.getString("headerLogoLeft", "");
    	if (!headerLeftLogoString.equals("")) {
    		Bitmap headerLeftLogo = bitmapLoader.getBitmap(headerLeftLogoString);
    		baseLayout1.findViewById(R.id.imageViewHeadLogoLeft).setVisibility(View.VISIBLE);
    		baseLayout2.findViewById(R.id.imageViewHeadLogoLeft).setVisibility(View.VISIBLE);
    		Glide.with(getApplicationContext()).load(headerLeftLogo).into((ImageView) baseLayout1.findViewById(R.id.imageViewHeadLogoLeft));
    		Glide.with(getApplicationContext()).load(headerLeftLogo).into((ImageView) baseLayout2.findViewById(R.id.imageViewHeadLogoLeft));
    	} else {
    		baseLayout1.findViewById(R.id.imageViewHeadLogoLeft).setVisibility(View.GONE);
    		baseLayout2.findViewById(R.id.imageViewHeadLogoLeft).setVisibility(View.GONE);
    	}
    	final String headerRightLogoString = appSettings.preferences.getString("headerLogoRight", "");
    	if (!headerRightLogoString.equals("")) {
    		Bitmap headerRightLogo = bitmapLoader.getBitmap(headerRightLogoString);
    		baseLayout1.findViewById(R.id.imageViewHeadLogoRight).setVisibility(View.VISIBLE);
    		baseLayout2.findViewById(R.id.imageViewHeadLogoRight).setVisibility(View.VISIBLE);
    		Glide.with(getApplicationContext()).load(headerRightLogo).into((ImageView) baseLayout1.findViewById(R.id.imageViewHeadLogoRight));
    		Glide.with(getApplicationContext()).load(headerRightLogo).into((ImageView) baseLayout2.findViewById(R.id.imageViewHeadLogoRight));
    		((TextView) baseLayout1.findViewById(R.id.textViewTitle)).setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    		((TextView) baseLayout2.findViewById(R.id.textViewTitle)).setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    	} else {
    		baseLayout1.findViewById(R.id.imageViewHeadLogoRight).setVisibility(View.GONE);
    		baseLayout2.findViewById(R.id.imageViewHeadLogoRight).setVisibility(View.GONE);
    		((TextView) baseLayout1.findViewById(R.id.textViewTitle)).setGravity(Gravity.CENTER);
    		((TextView) baseLayout2.findViewById(R.id.textViewTitle)).setGravity(Gravity.CENTER);
    	}
		// With a logo on the start or end screen, LayoutGenerator gets a top guideline at 30%.
		// Without one it gets null.
		layoutHelper.guidelineBaseTop = logo ? Float.valueOf(0.30f) : null;

    	TextView okButton = findViewById(R.id.textViewOK);
    	// Unlike showInfoLayout, this uses theme without a null check, which holds because theme
    	// was just built above.
    	int background = theme.elemBackground;
		int selected = theme.elemBackgroundSelected;
		int border = theme.elemBorder;
		okButton.setBackground(layoutHelper.createElemBackgroundDrawable(getApplicationContext(), background, selected, border, ""));
    	int color = theme.elemText;
		okButton.setTextColor(color);
    	ProgressBar progressBar = findViewById(R.id.progressBarTimeOut);
    	// The timeout countdown bar is tinted with the header background color.
    	progressBar.getProgressDrawable().setColorFilter(theme.headerBackground, PorterDuff.Mode.SRC_IN);

    	final TextView tvTitle1 = baseLayout1.findViewById(R.id.textViewTitle);
    	tvTitle1.setTextColor(theme.headerText);
    	((TextView) baseLayout1.findViewById(R.id.textViewTitleAlt)).setTextColor(theme.headerTextAlt);
    	baseLayout1.findViewById(R.id.viewHead).setBackgroundColor(theme.headerBackground);

    	final TextView tvTitle2 = baseLayout2.findViewById(R.id.textViewTitle);
    	tvTitle2.setTextColor(theme.headerText);
    	((TextView) baseLayout2.findViewById(R.id.textViewTitleAlt)).setTextColor(theme.headerTextAlt);
    	baseLayout2.findViewById(R.id.viewHead).setBackgroundColor(theme.headerBackground);

    	((TextView) startLayout.findViewById(R.id.textViewMain)).setTextColor(theme.headerText);
    	((TextView) startLayout.findViewById(R.id.textViewSub)).setTextColor(theme.headerTextAlt);
    	((TextView) endLayout.findViewById(R.id.textViewEnd)).setTextColor(theme.lastPageText);

    	((TextView) baseLayout1.findViewById(R.id.textViewTitleAlt)).setTextColor(theme.headerTextAlt);
        ((TextView) baseLayout2.findViewById(R.id.textViewTitleAlt)).setTextColor(theme.headerTextAlt);

    	// Loaded here, so timeouts keep their zero values until a survey's settings are applied.
    	timeoutBefore = appSettings.preferences.getInt("timeoutBefore", 30000);
    	timeoutAfter = appSettings.preferences.getInt("timeoutAfter", 10000);
    	timeoutEnd = appSettings.preferences.getInt("timeoutEnd", 10000);

		Log.d("customFont", Boolean.toString(appSettings.isMol()));
		// isMol switches to bundled fonts for titles and gives layoutHelper its gotham font.
		// Otherwise that font is cleared to null.
		if (appSettings.isMol()) {
    		layoutHelper.gotham = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_bold);
    		Typeface titleTypeface = ResourcesCompat.getFont(getApplicationContext(), R.font.daxlinepro_regular);
    		tvTitle1.setTypeface(titleTypeface);
    		((TextView) baseLayout1.findViewById(R.id.textViewTitleAlt)).setTypeface(titleTypeface);
    		tvTitle2.setTypeface(titleTypeface);
    		((TextView) baseLayout2.findViewById(R.id.textViewTitleAlt)).setTypeface(titleTypeface);
    	} else {
    		layoutHelper.gotham = null;
    	}
    	// Without a start view the start layout stays hidden, and showCurrentScreen builds the
    	// first page directly.
    	if (!appSettings.getHasStartView()){
    		startLayout.setVisibility(View.GONE);
		}

        // When the progressBar flag is on, both bars are shown, colored from the theme and reset
        // to 0. When it is off, both are hidden.
        if (appSettings.preferences.getBoolean("progressBar", false)){
			LinearProgressIndicator progress = baseLayout1.findViewById(R.id.progressBar2);
			progress.setVisibility(appSettings.preferences.getBoolean("progressBar", false) ? View.VISIBLE : View.GONE);
			progress.setIndicatorColor(theme.progressFill);
			progress.setTrackColor(theme.progressBackground);
			progress.setProgressCompat(0, false);
			LinearProgressIndicator progress2 = baseLayout2.findViewById(R.id.progressBar2);
			progress2.setVisibility(appSettings.preferences.getBoolean("progressBar", false) ? View.VISIBLE : View.GONE);
			progress2.setIndicatorColor(theme.progressFill);
			progress2.setTrackColor(theme.progressBackground);
			progress2.setProgressCompat(0, false);
		} else {
        	baseLayout1.findViewById(R.id.progressBar2).setVisibility(appSettings.preferences.getBoolean("progressBar", false) ? View.VISIBLE : View.GONE);
            baseLayout2.findViewById(R.id.progressBar2).setVisibility(appSettings.preferences.getBoolean("progressBar", false) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The list is handed to the executor thread as it is, so the caller must not change it after
	 * submitting.
	 */
	public final void submitTask(final List<CompletedQuestion> completedQuestions) {
		executor.execute(() -> viewModel.insertCompletedQuestions(completedQuestions));
	}

	/**
	 * Fills the start, end and timeout texts for a zero-based language index that must lie within
	 * contents. With a QR start screen it also draws a square QR code sized to 60% of the display
	 * height.
	 */
	public final void showLanguageTexts(int langIndex) {
		((TextView) startLayout.findViewById(R.id.textViewMain)).setText(contents.get(langIndex).startText);
		((TextView) startLayout.findViewById(R.id.textViewSub)).setText(contents.get(langIndex).startSubText);
		((TextView) endLayout.findViewById(R.id.textViewEnd)).setText(contents.get(langIndex).endText);
		((TextView) findViewById(R.id.textViewTimeoutHead)).setText(contents.get(langIndex).alertHead);
		((TextView) findViewById(R.id.textViewTimeoutBody)).setText(contents.get(langIndex).alertText);
		((TextView) findViewById(R.id.textViewOK)).setText(contents.get(langIndex).nextText);

		((TextView) baseLayout1.findViewById(R.id.textViewTitleAlt)).setText(contents.get(langIndex).numberExtraText);
		((TextView) baseLayout2.findViewById(R.id.textViewTitleAlt)).setText(contents.get(langIndex).numberExtraText);

		if (appSettings.preferences.getBoolean("hasQR", true) && !appSettings.preferences.getString("qrDevice", "").equals("")) {
			// The QR content joins the language code with the stored qrDevice value.
			String qrText = "https://survey.example/"+contents.get(langIndex).code+"/kerdoiv/"+appSettings.preferences.getString("qrDevice", "");
			ImageView imageView = startLayout.findViewById(R.id.imageViewRightImg);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			try {
				int height = metrics.heightPixels;
				// Example: a display 1080 px tall gives Math.round(648.0), so the code is 648 ×
				// 648 px.
				int size = (int) Math.round(height * 0.6);
				imageView.setImageBitmap(new BarcodeEncoder().encodeBitmap(qrText, BarcodeFormat.QR_CODE, size, size));
			} catch (Exception e) {
				Log.v("Qr gen", e.toString());
			}
		}
	}

	/**
	 * Removes the language icons from the previous build, then adds a new set only when there is
	 * more than one language. The ConstraintSet is cloned from startLayout, changed by
	 * createLangIcons and applied back.
	 */
	public final void rebuildStartLayout() {
		for (int id: addedViewIds) {
			startLayout.removeView(startLayout.findViewById(id));
		}
		if (contents.size() > 1) {
			ConstraintSet set = new ConstraintSet();
			set.clone(startLayout);
			// The returned list replaces addedViewIds, so the next rebuild removes exactly these
			// views. The current language index is passed so the matching icon can be marked.
			addedViewIds = (ArrayList<Integer>) layoutHelper.createLangIcons(getApplicationContext(), startLayout, set, pageListener, contents, appSettings.getLangugeId() - 1, 0);
			set.applyTo(startLayout);
		} else {
			addedViewIds.clear();
		}
	}

	/**
	 * Back opens the info screen instead of leaving. Returning true for every key reports each key
	 * as handled, so none reaches the default handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showInfoLayout();
		}
		return true;
	}
}
