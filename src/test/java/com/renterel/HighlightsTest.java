/*
 * Checks the highlights screens, which show flash cards chosen by subject and chapter, against the
 * test server. A paid student opens them from a course row and steps through the subject and
 * chapter radio lists. Then the student plays an audio slide and a video slide using the player
 * controls and the slide drawer. A second case feeds a subject without a name and expects the
 * error alert with the loading dialog dismissed.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.renterel.activity.BaseActivity;
import com.renterel.activity.HighlightsActivity;
import com.renterel.activity.HighlightsSubjectListActivity;
import com.renterel.activity.MainActivity;
import com.renterel.fragment.HighlightsSlideFragment;
import com.renterel.fragment.SubscribedCourseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class HighlightsTest extends ReviewBase {

	/** Taps Highlights on the first course row of a home tab. */
	static void tapHighlights(MainActivity home, Class<? extends Fragment> tab) {
		// Finds the given tab's fragment among the home screen's fragments, and waits for its list
		// to fill before tapping.
		ListView list = home.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get()
				.getView().findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(list.getChildAt(0).findViewById(R.id.btnHighlights).performClick());
		waitFor(() -> true);
	}

	static String radios(HighlightsSubjectListActivity picker) {
		RadioGroup group = (RadioGroup) picker.findViewById(R.id.rgbSubject);
		StringBuilder s = new StringBuilder(text(picker, R.id.txtTitle));
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton r = (RadioButton) group.getChildAt(i);
			// Each option follows a bar, with an asterisk on the checked one, so Physics checked
			// gives Subject List|Physics*|Chemistry.
			s.append('|').append(r.getText()).append(r.isChecked() ? "*" : "");
		}
		return s.toString();
	}

	@Test
	public void paidPackageShowsFlashCardsWithAudioAndVideo() {
		logIn("student1", "secret1");
		MainActivity home = payOnline(1);
		tapHighlights(home, SubscribedCourseFragment.class);
		HighlightsSubjectListActivity picker = follow(home, HighlightsSubjectListActivity.class);
		waitFor(() -> ((RadioGroup) picker.findViewById(R.id.rgbSubject)).getChildCount() > 0);
		assertEquals("Subject List|Physics*|Chemistry", radios(picker));
		// Next moves from the subjects to the chosen subject's chapters, and Back returns with the
		// subject still checked.
		click(picker, R.id.btnNext);
		assertEquals("Chapter List|Motion*", radios(picker));
		click(picker, R.id.btnBack);
		assertEquals("Subject List|Physics*|Chemistry", radios(picker));
		click(picker, R.id.btnNext);

		String media = "https://" + server.domain() + "/PDOnlineTEWS/media/";
		// Robolectric's media player only prepares sources it has been told about. The 80000 ms
		// given here is what the screen shows as 01:20.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "motion_displacement.mp3"), new ShadowMediaPlayer.MediaInfo(80000, 0));
		click(picker, R.id.btnOk);
		HighlightsActivity cards = follow(picker, HighlightsActivity.class);
		// The audio player is a static field of the slide fragment, so it is read directly once it
		// is playing.
		waitFor(() -> HighlightsSlideFragment.mediaPlayer != null && HighlightsSlideFragment.mediaPlayer.isPlaying());
		assertEquals("1 of 2", text(cards, R.id.txtQuestionNo));
		assertEquals(View.VISIBLE, cards.findViewById(R.id.img_pause).getVisibility());
		assertEquals("01:20", text(cards, R.id.txtDuration));
		ListView drawer = (ListView) cards.findViewById(R.id.list_slidermenu);
		assertEquals(2, drawer.getAdapter().getCount());
		assertEquals("Speed and velocity", text(drawer.getAdapter().getView(1, null, drawer), R.id.txtTitle));
		click(cards, R.id.img_pause);
		assertTrue(!HighlightsSlideFragment.mediaPlayer.isPlaying());
		click(cards, R.id.img_previouse);
		// Previous on the first slide and Next on the last slide each give only an alert.
		assertEquals("This is first slide", alertMessage());

		// muted on the audio slide, then on to the video slide
		click(cards, R.id.imgAudio);
		click(cards, R.id.imgPlaylist);
		// Choosing the second drawer item jumps to the video slide. Leaving the audio slide sets
		// the static player back to null.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		waitFor(() -> true);
		assertEquals("2 of 2", text(cards, R.id.txtQuestionNo));
		assertNull(HighlightsSlideFragment.mediaPlayer);
		VideoView video = (VideoView) cards.findViewById(R.id.hVideoview);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(media + "motion_velocity.mp4", shadowOf(video).getVideoURIString());
		// The video view does not prepare by itself here, so its prepared listener is called by
		// hand to start playback and enable the controls.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());
		assertTrue(cards.findViewById(R.id.hseekBar).isEnabled() && cards.findViewById(R.id.img_play).isEnabled());
		assertEquals(View.VISIBLE, cards.findViewById(R.id.img_pause).getVisibility());
		click(cards, R.id.img_next);
		assertEquals("This is last slide", alertMessage());
	}

	@Test
	public void unreadableSubjectListStopsLoadingAndSaysSo() throws Exception {
		logIn("student1", "secret1");
		// The package and class ids go straight into default preferences, because the picker is
		// started directly rather than from a course row.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Package_ID", 1).putInt("Class_ID", 12).commit();
		// a subject the server sends without its name
		server.state().getJSONArray("subjects").getJSONObject(0).remove("SubjectName");
		HighlightsSubjectListActivity unread = start(HighlightsSubjectListActivity.class, new Intent());
		waitForAlert(unread.getString(R.string.errMsg_someproblemoccuers));
		// The shared progress dialog of BaseActivity must be dismissed even when reading the
		// subject list fails.
		assertFalse(BaseActivity.progress.isShowing());
	}
}
