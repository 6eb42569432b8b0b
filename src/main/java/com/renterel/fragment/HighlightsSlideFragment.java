/*
 * Shows one subject highlight slide at a time. It looks up the card whose Sequence equals the
 * 1-based counter next, renders its text in a freshly built WebView, and plays its media file
 * either as audio through the static MediaPlayer or as video in the VideoView. The previous and
 * next buttons and drawer jumps each change next, then call resetMediaController before loadData,
 * so the old player and the pending seek-bar updates are cleared first. While media plays, a
 * Handler re-posts a Runnable every second to move the seek bar. Zoom taps lock the activity to
 * landscape or portrait, and an OrientationEventListener state machine unlocks it once the device
 * is physically turned to match.
 */
package com.renterel.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.beans.FlashCardDetails;
import com.renterel.db.AppConstants;
import com.renterel.utils.AppWebviewClient;
import com.renterel.utils.Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * The fragment itself is the seek bar's touch listener, and it is also registered as the
 * completion and buffering listener on both the audio player and the video's internal player, so
 * those callbacks serve both media types.
 */
public class HighlightsSlideFragment extends Fragment implements
		OnTouchListener, OnCompletionListener, OnBufferingUpdateListener {

	TextView txtChpaterName, txtSlideNo, txtDuration, txtTimeSpent;
	WebView hWebview;
	VideoView hVideoview;
	ImageView imgPause, imgPlay, imgPlayList, imgAudio, imgZoom,
			img_arwMideaController, imgPreviouse, imgNext;
	/**
	 * The card HTML is passed as the format argument, not as the format, so a "%" inside card text
	 * is printed literally.
	 */
	String htmlText_format = "<html><body style=\"text-align:center\"> %s </body></Html>";
	int ChapterID = 0;
	int Subject_ID;
	ListView mDrawerList;
	DrawerLayout mDrawerLayout;
	int UserRecodID, PackageID;
	SeekBar seek_bar;
	ActionBar actionBar;
	/**
	 * Set to false by loadData for every slide and to true only when asyncPlayAudio's prepare()
	 * returns; it stays null until loadData first runs.
	 */
	Boolean audioPrepared;
	/**
	 * Duration of the current media. It is the seek bar's maximum and the base for buffering
	 * percentages.
	 */
	private int mediaFileLengthInMilliseconds;
	LinearLayout linControllsMain, lin_webview, linLoading, linMediaController;
	Animation slideUp;
	/**
	 * The 1-based slide number matched against the Sequence column; the drawer list position for
	 * the same slide is next - 1.
	 */
	int next = 1;
	Handler seekHandler = new Handler();
	/**
	 * Static, so it is shared by every instance of this fragment. asyncPlayAudio replaces it on a
	 * background thread and resetMediaController releases it and sets it to null.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Mute state toggled by imgAudio; while false, loadData shows audio slides without preparing
	 * their sound.
	 */
	boolean isAudioOn = true;
	/**
	 * Set by loadData from the media file's type and used to choose which player pause, play, seek
	 * and progress act on; a file that is neither leaves both at their previous values.
	 */
	boolean isVideo, isAudio;
	int orientation;
	Display display;
	OrientationEventListener sensorEvent;
	private String path = "http://files.example/t/rabbits.3gp";
	SharedPreferences prefs;
	String strMediaURL, storagePath = "";
	BaseActivity baseAct = new BaseActivity();
	ProgressBar webviewProgressBar;
	/**
	 * initializeWebView reads element 0, so it relies on loadData having found at least one card.
	 */
	List<FlashCardDetails> lstFlashCard = null;
	Dao<FlashCardDetails, Integer> FlashCardDetailsDao = null;

	/**
	 * Maps the new configuration onto orientationChange; orientations other than landscape and
	 * portrait are ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationChange(AppConstants.ORI_LANDSCAPE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationChange(AppConstants.ORI_PORTRAIT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.highlight_slide_fragment,
				container, false);

		actionBar = getActivity().getActionBar();
		// User and package ids default to 0 when the preferences have no value.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		UserRecodID = prefs.getInt("UserRecordId", 0);
		PackageID = prefs.getInt("Package_ID", 0);
		// The prefix ends with the user record id and an underscore, so user 42 gives a path
		// ending in "/42_".
		storagePath = Environment.getExternalStorageDirectory()
				+ "/2131755047/" + UserRecodID + "_";

		// Saved AppConstants values are restored before initComponents, which reads
		// AppConstants.H_SubjectName for the title.
		if (savedInstanceState != null) {
			AppConstants
					.restoreVariable(savedInstanceState);
		}
		// Views and the DAO must exist before setEvents wires listeners and loadData queries and
		// fills them.
		initComponents(view);
		setEvents();
		loadData();
		return view;
	}

	public void initComponents(View view) {

		slideUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_slide_up);
		// The drawer list and drawer layout are looked up in the host activity's view, not in this
		// fragment's layout.
		mDrawerList = (ListView) getActivity()
				.findViewById(R.id.list_slidermenu);
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(
				R.id.drawer_layout);

		txtChpaterName = (TextView) view.findViewById(R.id.txtChapterName);
		txtSlideNo = (TextView) view.findViewById(R.id.txtQuestionNo);
		lin_webview = (LinearLayout) view.findViewById(R.id.linWebView);
		hVideoview = (VideoView) view.findViewById(R.id.hVideoview);
		img_arwMideaController = (ImageView) view
				.findViewById(R.id.img_arwMideaController);
		linControllsMain = (LinearLayout) view
				.findViewById(R.id.linControllsMain);
		linLoading = (LinearLayout) view.findViewById(R.id.linLoading);
		linMediaController = (LinearLayout) view
				.findViewById(R.id.linMediaController);

		seek_bar = (SeekBar) view.findViewById(R.id.hseekBar);
		seek_bar.setOnTouchListener(this);

		txtTimeSpent = (TextView) view.findViewById(R.id.txtTimeSpent);
		txtDuration = (TextView) view.findViewById(R.id.txtDuration);
		imgPause = (ImageView) view.findViewById(R.id.img_pause);
		imgPlay = (ImageView) view.findViewById(R.id.img_play);
		imgPreviouse = (ImageView) view.findViewById(R.id.img_previouse);
		imgNext = (ImageView) view.findViewById(R.id.img_next);
		imgPlayList = (ImageView) view.findViewById(R.id.imgPlaylist);
		imgAudio = (ImageView) view.findViewById(R.id.imgAudio);
		imgZoom = (ImageView) view.findViewById(R.id.imgZoom);
		// The zoom and audio buttons keep their current drawable id as the view tag; the click
		// handlers read it back as an Integer to decide which way to toggle.
		imgZoom.setTag(R.drawable.ic_zoom_in);

		// If the helper throws, the DAO stays null.
		try {
			FlashCardDetailsDao = baseAct.getHelper(getActivity())
					.getFlashCardDetailsDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		txtChpaterName.setText("Subject  name : "+AppConstants.H_SubjectName);

		imgAudio.setImageResource(R.drawable.ic_audio_on);
		imgAudio.setTag(R.drawable.ic_audio_on);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// A fragment created while the device is already sideways gets the landscape layout at
		// once, because onConfigurationChanged only reports later changes.
		orientation = display.getRotation();
		if (orientation == Surface.ROTATION_90
				|| orientation == Surface.ROTATION_270) {
			orientationChange(AppConstants.ORI_LANDSCAPE);
		}
	}

	public void setEvents() {
		imgPreviouse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slide 1 is the lower bound. Otherwise, from slide 3 for example, next becomes 2
				// and drawer item 1 is checked and scrolled to before the media is reset and the
				// card reloaded.
				if (next == 1) {
					BaseActivity.displayAlert(
							getActivity(),
							getResources().getString(R.string.app_name),
							"This is first slide", "0");
				} else {
					next--;
					mDrawerList.setItemChecked(next - 1, true);
					mDrawerList.setSelection(next - 1);
					resetMediaController();
					loadData();
				}
			}
		});

		imgNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// H_FlashCardCount is the upper bound; the drawer keeps following the zero-based
				// position next - 1.
				if (next == AppConstants.H_FlashCardCount) {
					BaseActivity.displayAlert(
							getActivity(),
							getResources().getString(R.string.app_name),
							"This is last slide", "0");
				} else {
					next++;
					mDrawerList.setItemChecked(next - 1, true);
					mDrawerList.setSelection(next - 1);
					resetMediaController();
					loadData();
				}
			}
		});

		imgPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPauseCall();
			}
		});

		imgPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPlayCall();
			}
		});

		imgPlayList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		});

		imgAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == R.drawable.ic_audio_on) {
					changeAudioStatus(false);
				} else if ((Integer) v.getTag() == R.drawable.ic_audio_off) {
					changeAudioStatus(true);
				}
			}
		});

		imgZoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == R.drawable.ic_zoom_out) {
					shrinkToPotraitMode();
				} else if ((Integer) v.getTag() == R.drawable.ic_zoom_in) {
					goFullScreen();
				}
			}
		});
		// The arrow toggles the control panel and flips its own tag between the down and up panel
		// drawables; orientationChange sets the initial tag.
		img_arwMideaController.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == R.drawable.img_down_panel) {
					linControllsMain.setVisibility(View.GONE);
					img_arwMideaController
							.setImageResource(R.drawable.img_up_panel);
					img_arwMideaController.setTag(R.drawable.img_up_panel);
				} else if ((Integer) v.getTag() == R.drawable.img_up_panel) {
					linControllsMain.setVisibility(View.VISIBLE);
					img_arwMideaController
							.setImageResource(R.drawable.img_down_panel);
					img_arwMideaController.setTag(R.drawable.img_down_panel);
				}
			}
		});

	}

	/**
	 * pos is the zero-based drawer position, so pos 0 loads the card with Sequence 1.
	 */
	public void jumptoSlide(int pos) {
		next = pos + 1;
		resetMediaController();
		loadData();
	}

	/**
	 * Acts only on the player for the current media type, and only while it is playing; the play
	 * and pause buttons are then swapped.
	 */
	public void onPauseCall() {
		if (isAudio) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imgPause.setVisibility(View.GONE);
				imgPlay.setVisibility(View.VISIBLE);
			}
		} else if (isVideo) {
			if (hVideoview != null && hVideoview.isPlaying()) {
				hVideoview.pause();
				imgPause.setVisibility(View.GONE);
				imgPlay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The seek bar goes back to 0 if it sits at the end of the media. The progress updater is
	 * called after start() because it only posts further updates while the player reports
	 * isPlaying.
	 */
	public void onPlayCall() {
		if (isAudio) {
			if (mediaPlayer != null) {
				rePositionSeekBar();
				mediaPlayer.start();
				primarySeekBarProgressUpdater();
				imgPause.setVisibility(View.VISIBLE);
				imgPlay.setVisibility(View.GONE);
			}
		} else if (isVideo) {
			if (hVideoview != null) {
				rePositionSeekBar();
				hVideoview.start();
				primarySeekBarProgressUpdater();
				imgPause.setVisibility(View.VISIBLE);
				imgPlay.setVisibility(View.GONE);
			}
		}
	}

	public void loadData() {
		try {
			// Only the first card with this sequence is used.
			lstFlashCard = FlashCardDetailsDao.queryForEq("Sequence", next);
			if (lstFlashCard.size() > 0) {
				txtSlideNo.setText(String.valueOf(next) + " of "
						+ AppConstants.H_FlashCardCount);
				strMediaURL = lstFlashCard.get(0).getMMFileName();
				setMediaLoading(true);
				// Marking audio as unprepared here makes changeAudioStatus start a fresh prepare
				// for the new slide instead of resuming the old one.
				audioPrepared = false;
				if (Utils.isAudio(strMediaURL)) {
					Log.i("Media URL", strMediaURL);
					imgAudio.setVisibility(View.VISIBLE);
					// isAudio and isVideo are set before initializeWebView, which sizes the text
					// area from them.
					isAudio = true;
					isVideo = false;

					initializeWebView();
					if (isAudioOn) {
						// A new task is created on each call because an AsyncTask instance can run
						// only once.
						new asyncPlayAudio().execute(strMediaURL);
					} else {
						setMediaLoading(false);
					}
				} else if (Utils.isVideo(strMediaURL)) {
					// isAudio still holds the previous slide's type here; it is updated just
					// below. Muting on an audio slide disabled these, so they are enabled again.
					if (isAudio) {
						seek_bar.setEnabled(true);
						imgPlay.setEnabled(true);
					}
					Log.i("Media URL", strMediaURL);
					imgAudio.setVisibility(View.GONE);
					isAudio = false;
					isVideo = true;
					initializeVideo(strMediaURL);
					initializeWebView();
				}
				// Orientation settings
				orientation = display.getRotation();
				if (orientation == Surface.ROTATION_90
						|| orientation == Surface.ROTATION_270) {
					orientationChange(AppConstants.ORI_LANDSCAPE);
				}
			} else {
				// No card with this sequence; try the following one
				if (next != AppConstants.H_FlashCardCount) {
					// Sequence gaps are skipped recursively. With cards 1, 2 and 4, a count of 4
					// and next at 3, next becomes 4 and card 4 is shown. Recursion stops at
					// H_FlashCardCount even if nothing is found there.
					next++;
					loadData();
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call replaces the text area's contents with a new progress bar and a new WebView. The
	 * progress bar is handed to AppWebviewClient.
	 */
	public void initializeWebView() {

		webviewProgressBar = new ProgressBar(getActivity(), null,
				android.R.attr.progressBarStyleInverse);
		lin_webview.removeAllViews();
		lin_webview.addView(webviewProgressBar);
		WebView wv = new WebView(getActivity());
		// Software rendering is set on this view together with a transparent background, so the
		// area behind it shows through.
		wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setWebViewClient(new AppWebviewClient(webviewProgressBar));
		wv.setScrollbarFadingEnabled(false);
		wv.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		lin_webview.setBackgroundColor(Color.TRANSPARENT);

		// Card text containing "<html>" or "<head>" in any letter case is used as it is; other
		// text is first wrapped in html and body tags. In both cases the result is then placed
		// inside htmlText_format.
		if (lstFlashCard.get(0).getFlashCardText().toString().toLowerCase()
				.contains("<html>")
				|| lstFlashCard.get(0).getFlashCardText().toString()
						.toLowerCase().contains("<head>")) {

			Log.e("",
					"card text="
							+ lstFlashCard.get(0).getFlashCardText().toString()
									.trim().replace("^", "'"));

			// Card text markers are normalised before display: "^" becomes an apostrophe, ">>"
			// becomes ">", and "&nbsp;" becomes a plain space.
			String customHtml = lstFlashCard
					.get(0)
					.getFlashCardText()
					.toString()
					.trim()
					.replace("^", "'")
					.replace(">>", ">")
					.replace(
							"&nbsp;",
							" ");

			// The string is loaded directly as UTF-8 HTML with no base URL.
			wv.loadDataWithBaseURL(null, String.format(htmlText_format, customHtml),
					"text/html", "UTF-8", null);
			lin_webview.addView(wv);


		} else {
			// For example "Tom^s&nbsp;note" becomes "Tom's note" before being wrapped.
			String customHtml = "<html><body>"
					+ lstFlashCard
							.get(0)
							.getFlashCardText()
							.toString()
							.trim()
							.replace("^", "'")
							.replace(">>", ">")
							.replace(
									"&nbsp;",
									" ") + "</body></html>";

			Log.e("", "h="
					+ lstFlashCard.get(0).getFlashCardText().toString().trim()
							.replace("^", "'"));

			wv.loadDataWithBaseURL(null, String.format(htmlText_format, customHtml),
					"text/html", "UTF-8", null);

			Log.e("", "question text " + customHtml);
			lin_webview.addView(wv);
		}

		// Audio slides give the text the whole area; video slides limit it to 80 dp tall so the
		// VideoView keeps the rest.
		if (isAudio) {
			lin_webview.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (isVideo) {
			lin_webview.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					Utils.dpToPx(getActivity()
							.getApplicationContext(), 80)));
		}
		lin_webview.setGravity(Gravity.TOP);
	}

	/**
	 * The system MediaController is attached but hidden, so playback is driven by the fragment's
	 * own buttons and seek bar. Playback only begins once the prepared callback fires.
	 */
	public void initializeVideo(String strMediaURL) {
		hVideoview.setVisibility(View.VISIBLE);
		MediaController mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(hVideoview);
		mediaController.setVisibility(View.GONE);
		hVideoview.setMediaController(mediaController);
		hVideoview.setVideoURI(Uri.parse(strMediaURL));
		hVideoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				hVideoview.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				// The listeners are set on the player passed to onPrepared. That player is not the
				// static mediaPlayer, so video is stopped through stopPlayback and never through
				// release.
				mp.setOnBufferingUpdateListener(HighlightsSlideFragment.this);
				mp.setOnCompletionListener(HighlightsSlideFragment.this);
				setMediaLoading(false);
				hVideoview.requestFocus();
				hVideoview.start();
				// The duration is read after start(); it becomes both the seek bar maximum and the
				// total time label.
				mediaFileLengthInMilliseconds = hVideoview.getDuration();
				seek_bar.setMax(mediaFileLengthInMilliseconds);
				txtDuration
						.setText(Utils
								.getDurationinMinutes(mediaFileLengthInMilliseconds));
				primarySeekBarProgressUpdater();
				imgPlay.setVisibility(View.GONE);
				imgPause.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Each call moves the bar and the elapsed label to the current position, then posts run to
	 * call it again after 1000 ms. The chain ends on the first call that finds the player paused,
	 * finished or missing, or when resetMediaController removes the pending run.
	 */
	public void primarySeekBarProgressUpdater() {
		if (isAudio) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				Log.i("Playing seekUpdation",
						String.valueOf(mediaPlayer.getCurrentPosition()));

				seek_bar.setProgress(mediaPlayer.getCurrentPosition());
				txtTimeSpent.setText(Utils
						.getDurationinMinutes(mediaPlayer.getCurrentPosition()));
				seekHandler.postDelayed(run, 1000);
			}
		} else if (isVideo) {
			if (hVideoview != null && hVideoview.isPlaying()) {
				Log.i("Playing seekUpdation",
						String.valueOf(hVideoview.getCurrentPosition()));

				seek_bar.setProgress(hVideoview.getCurrentPosition());
				txtTimeSpent.setText(Utils
						.getDurationinMinutes(hVideoview.getCurrentPosition()));
				seekHandler.postDelayed(run, 1000);
			}
		}

	}

	/**
	 * Both players are checked on their own. Progress equal to either one's duration, as after
	 * completion, puts the bar back to 0.
	 */
	public void rePositionSeekBar() {

		if (mediaPlayer != null
				&& seek_bar.getProgress() == mediaPlayer.getDuration()) {
			seek_bar.setProgress(0);
		}
		if (hVideoview != null
				&& seek_bar.getProgress() == hVideoview.getDuration()) {
			seek_bar.setProgress(0);
		}
	}

	Runnable run = new Runnable() {
		public void run() {
			primarySeekBarProgressUpdater();
		}
	};

	/**
	 * Releasing the static player and setting it to null stops stale asyncPlayAudio results, since
	 * their player no longer matches. Clearing the video's prepared listener stops a pending video
	 * from starting by itself.
	 */
	public void resetMediaController() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (hVideoview != null) {
			if (hVideoview.isPlaying()) {
				hVideoview.stopPlayback();
			}
			hVideoview.setOnPreparedListener(null);
		}
		if (seek_bar != null) {
			seek_bar.setProgress(0);
			seek_bar.setSecondaryProgress(0);
		}
		// Removing the pending run stops the once-per-second progress chain left from the previous
		// slide.
		if (seekHandler != null && run != null) {
			seekHandler.removeCallbacks(run);
		}
		imgPause.setVisibility(View.GONE);
		imgPlay.setVisibility(View.VISIBLE);

		txtTimeSpent.setText("00:00");
		txtDuration.setText("00:00");
		// On video slides the seek bar and play button are enabled again, because muting on an
		// audio slide may have disabled them.
		if (isVideo) {
			seek_bar.setEnabled(true);
			imgPlay.setEnabled(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.hseekBar) {
			if (isAudio) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					SeekBar sl = (SeekBar) v;
					Log.i("seek_bar slide ", String.valueOf(sl.getProgress()));
					mediaPlayer.seekTo(sl.getProgress());
					txtTimeSpent.setText(Utils.getDurationinMinutes(sl
							.getProgress()));
				}
			} else if (isVideo) {
				if (hVideoview != null && hVideoview.isPlaying()) {
					SeekBar sl = (SeekBar) v;
					Log.i("seek_bar slide ", String.valueOf(sl.getProgress()));
					hVideoview.seekTo(sl.getProgress());
					txtTimeSpent.setText(Utils.getDurationinMinutes(sl
							.getProgress()));
				}
			}
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("Buffering seekUpdation",
				String.valueOf(percent)
						+ " % ("
						+ String.valueOf((mediaFileLengthInMilliseconds
								* percent / 100)) + ")");
		if (mediaFileLengthInMilliseconds != 0) {
			seek_bar.setSecondaryProgress((mediaFileLengthInMilliseconds
					* percent / 100));
		}
	}

	/**
	 * Prepares audio off the UI thread, because prepare() blocks until the stream is ready, then
	 * starts playback on the UI thread.
	 */
	class asyncPlayAudio extends AsyncTask<String, Void, Boolean> {
		/**
		 * The player this task created; onPostExecute compares it with the current static field.
		 */
		MediaPlayer player;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work: it hides the video view and shows
			// the text area.
			hVideoview.setVisibility(View.GONE);
			lin_webview.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// Any previous static player is released before a new one is created and published
				// in the field.
				if (HighlightsSlideFragment.mediaPlayer != null) {
					HighlightsSlideFragment.mediaPlayer.release();
					HighlightsSlideFragment.mediaPlayer = null;
				}
				HighlightsSlideFragment.mediaPlayer = new MediaPlayer();
				player = HighlightsSlideFragment.mediaPlayer;
				HighlightsSlideFragment.mediaPlayer
						.setAudioStreamType(AudioManager.STREAM_MUSIC);
				HighlightsSlideFragment.mediaPlayer.setDataSource(params[0]);
				HighlightsSlideFragment.mediaPlayer
						.setOnBufferingUpdateListener(HighlightsSlideFragment.this);
				HighlightsSlideFragment.mediaPlayer
						.setOnCompletionListener(HighlightsSlideFragment.this);
				HighlightsSlideFragment.mediaPlayer.prepare();
				audioPrepared = true;

			} catch (IllegalArgumentException e) {
				Log.d("IllegarArgument", e.getMessage());
				audioPrepared = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				audioPrepared = false;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				audioPrepared = false;
				e.printStackTrace();
			} catch (IOException e) {
				audioPrepared = false;
				e.printStackTrace();
			} catch (Exception e) {
				audioPrepared = false;
				e.printStackTrace();
			}
			return audioPrepared;
		}

		@Override
		protected void onPostExecute(Boolean prepared) {
			super.onPostExecute(prepared);
			Log.d("Prepared", "//" + prepared);
			// Only the player this task prepared is started; a reset or a later task may have
			// released or replaced it meanwhile.
			if (prepared && player == mediaPlayer) {
				setMediaLoading(false);
				mediaPlayer.start();
				mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
				seek_bar.setMax(mediaFileLengthInMilliseconds);
				txtDuration
						.setText(Utils
								.getDurationinMinutes(mediaFileLengthInMilliseconds));
				primarySeekBarProgressUpdater();
				imgPlay.setVisibility(View.GONE);
				imgPause.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		imgPause.setVisibility(View.GONE);
		imgPlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The orientation listener is disabled so it stops making calls into this fragment's
		// activity after destruction.
		resetMediaController();
		if (sensorEvent != null) {
			sensorEvent.disable();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (hVideoview != null && hVideoview.isPlaying()) {
			hVideoview.pause();
		}
		imgPause.setVisibility(View.GONE);
		imgPlay.setVisibility(View.VISIBLE);
	}

	public void setMediaLoading(boolean flag) {
		// The loading overlay and the media controls are never shown together.
		if (flag) {
			linLoading.setVisibility(View.VISIBLE);
			linMediaController.setVisibility(View.GONE);
		} else {
			linLoading.setVisibility(View.GONE);
			linMediaController.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turning sound on resumes the prepared player, or shows the loader and starts a new prepare
	 * if this slide's audio was never prepared. Turning it off pauses playback and disables the
	 * seek bar and play button, and loadData then skips preparation on later audio slides.
	 */
	public void changeAudioStatus(boolean isOn) {
		if (isOn) {
			isAudioOn = true;
			imgAudio.setImageResource(R.drawable.ic_audio_on);
			imgAudio.setTag(R.drawable.ic_audio_on);
			if (audioPrepared) {
				onPlayCall();
			} else {
				setMediaLoading(true);
				new asyncPlayAudio().execute(strMediaURL);
			}
			seek_bar.setEnabled(true);
			imgPlay.setImageResource(R.drawable.ic_play);
			imgPlay.setEnabled(true);
		} else {
			isAudioOn = false;
			imgAudio.setImageResource(R.drawable.ic_audio_off);
			imgAudio.setTag(R.drawable.ic_audio_off);
			seek_bar.setEnabled(false);
			onPauseCall();
			imgPlay.setImageResource(R.drawable.ic_play_disable);
			imgPlay.setEnabled(false);
		}
	}

	/**
	 * Orientation change
	 */
	public void orientationChange(int type) {
		// Landscape hides the action bar and titles and shows the panel arrow and zoom-out icon;
		// on video slides the text is hidden too. Portrait restores all of these. Both reset the
		// arrow tag to the down panel, so the next tap on the arrow hides the controls.
		if (type == AppConstants.ORI_LANDSCAPE) {
			actionBar.hide();
			txtChpaterName.setVisibility(View.GONE);
			txtSlideNo.setVisibility(View.GONE);
			img_arwMideaController.setVisibility(View.VISIBLE);
			img_arwMideaController.setTag(R.drawable.img_down_panel);
			imgZoom.setImageResource(R.drawable.ic_zoom_out);
			imgZoom.setTag(R.drawable.ic_zoom_out);

			if (isVideo) {
				lin_webview.setVisibility(View.GONE);
			} else {
				lin_webview.setVisibility(View.VISIBLE);
			}
		} else if (type == AppConstants.ORI_PORTRAIT) {
			actionBar.show();
			txtChpaterName.setVisibility(View.VISIBLE);
			txtSlideNo.setVisibility(View.VISIBLE);
			img_arwMideaController.setVisibility(View.GONE);
			linControllsMain.setVisibility(View.VISIBLE);
			imgZoom.setImageResource(R.drawable.ic_zoom_in);
			imgZoom.setTag(R.drawable.ic_zoom_in);
			lin_webview.setVisibility(View.VISIBLE);
			img_arwMideaController.setTag(R.drawable.img_down_panel);
		}
	}

	/**
	 * Locks the activity to sensor landscape, then arms the sensor machine to wait until the
	 * device is actually held sideways before unlocking it. An existing listener is re-enabled
	 * instead of being created again.
	 */
	public void goFullScreen() {

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
		if (sensorEvent == null) {
			initialiseSensor(true);
		} else {
			sensorEvent.enable();
		}
	}

	/**
	 * Locks the activity to portrait and arms the machine to wait for the device to be held
	 * upright, mirroring goFullScreen.
	 */
	public void shrinkToPotraitMode() {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
		if (sensorEvent == null) {
			initialiseSensor(true);
		} else {
			sensorEvent.enable();
		}
	}

	/**
	 * Finite state machine for sensor changes
	 */
	private enum SensorStateChangeActions {
		/**
		 * A WATCH state moves to its SWITCH state once the device reaches the locked orientation.
		 * The SWITCH state releases the lock when the device is turned back out of that
		 * orientation.
		 */
		WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD, WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD;
	}

	/**
	 * Reference of event changes from sensor
	 */
	private SensorStateChangeActions mSensorStateChanges;

	/**
	 * Initialise the sensor details
	 */
	private void initialiseSensor(boolean isEnable) {
		// The listener reports device rotation in degrees. After goFullScreen, a reading of 10
		// changes nothing, a reading of 90 moves the state to the landscape SWITCH state, and a
		// later reading of 5 unlocks the orientation.
		sensorEvent = new OrientationEventListener(getActivity(),
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Once a switch has fired, the state is null and the listener is disabled, so
				// later readings do nothing until a zoom tap arms the machine again.
				if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
						&& ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300))) {
					mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
						&& (orientation <= 40 || orientation >= 320)) {
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					mSensorStateChanges = null;
					sensorEvent.disable();
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES
						&& ((orientation <= 359 && orientation >= 300) || (orientation >= 0 && orientation <= 45))) {
					mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD
						&& ((orientation <= 300 && orientation >= 240) || (orientation <= 130 && orientation >= 60))) {
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					mSensorStateChanges = null;
					sensorEvent.disable();
				}
			}
		};
		// Both callers pass true, so the listener starts as soon as it is created.
		if (isEnable) {
			sensorEvent.enable();
		}
	}
}
