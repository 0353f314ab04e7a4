/*
 * Robolectric tests drive the start screen, the calendar grid and the question screen through taps
 * and lifecycle calls, then check started intents, pictures, stars, stored answers and which sound
 * clips are playing. Much of the app's state is static, so resetApp clears it and the Utils
 * singleton before each test; otherwise one test's answers or flags would leak into the next. Each
 * MediaPlayer the app creates is recorded, and playing reads their shadows. grid builds the
 * calendar first and only then overrides its date, so that date reaches the door taps and not the
 * layout built in onCreate.
 */
package com.dralania.xmaslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void resetApp()
	{
		// One byte per door, 25 doors, all zero meaning no answer yet.
		Utils.doorsArray = new byte[25];
		Utils.keepMusicPlaying = 0;
		doorcontentActivity.g_doorID = 0;
		CthulhuXmasActivity.backFromDoorView = 0;
		// Puts Utils into the same state the start screen's onDestroy leaves it in.
		Utils.getInstance().destroyUtils();
		// Gives every clip source default media info, so shadow players can prepare and start
		// without real media files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// JUnit makes a new instance per test, so this list holds only the players created during
		// the current test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Returns the resource ids of recorded players now in STARTED state, in creation order; paused
	 * or stopped players drop out, so after main.pause the music clip is no longer listed.
	 */
	private List<Integer> playing()
	{
		List<Integer> clips = new ArrayList<>();
		for(ShadowMediaPlayer player : players)
		{
			if(player.getState() == ShadowMediaPlayer.State.STARTED)
			{
				clips.add(player.getSourceResId());
			}
		}
		return clips;
	}

	/**
	 * A lone ACTION_UP at (0,0) with zero times is enough because the app's touch listeners act on
	 * ACTION_UP; no ACTION_DOWN is sent.
	 */
	private static void tap(View v)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Reads the resource id the view's drawable was loaded from, which only works for drawables
	 * created from a resource.
	 */
	private static int picture(ImageView view)
	{
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Visibilities of the stars for options A, B and C, in that order.
	 */
	private static List<Integer> stars(doorcontentActivity activity)
	{
		return List.of(activity.findViewById(R.id.starA).getVisibility(), activity.findViewById(R.id.starB).getVisibility(), activity.findViewById(R.id.starC).getVisibility());
	}

	private doorViewActivity grid(int month, int day)
	{
		doorViewActivity activity = Robolectric.setupActivity(doorViewActivity.class);
		doorViewActivity.m_date = Calendar.getInstance();
		// Calendar months are 0-based, so the callers pass Calendar constants; the time of day
		// stays the current one.
		doorViewActivity.m_date.set(2026, month, day);
		return activity;
	}

	/**
	 * Doors are 0-based here (door 0 is the grid's door1) and options run 1 to 3 for A to C, as
	 * eachOptionStoresItsNumber shows.
	 */
	private void answer(int door, int option)
	{
		Utils.getInstance().setDoorValue(context, door, (byte)option);
	}

	@Test
	public void mainButtonOpensCalendar()
	{
		CthulhuXmasActivity main = Robolectric.setupActivity(CthulhuXmasActivity.class);
		tap(main.findViewById(R.id.openCalendar));
		assertEquals(doorViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(playing().contains(R.raw.pageturn));
	}

	@Test
	public void musicFollowsPauseAndResumeUnlessKept()
	{
		ActivityController<CthulhuXmasActivity> main = Robolectric.buildActivity(CthulhuXmasActivity.class).setup();
		assertEquals(List.of(R.raw.music), playing());
		main.pause();
		assertEquals(List.of(), playing());
		main.resume();
		assertEquals(List.of(R.raw.music), playing());
		Utils.keepMusicPlaying = 1;
		main.pause();
		assertEquals(List.of(R.raw.music), playing());
	}

	@Test
	public void gridShowsOpenedPictureOnAnsweredDoorsOnly()
	{
		answer(0, 1);
		answer(2, 3);
		// Clearing the in-memory array means these checks pass only if the grid reloads the
		// answers that setDoorValue stored.
		Utils.doorsArray = new byte[25];
		doorViewActivity activity = grid(Calendar.DECEMBER, 1);
		assertEquals(R.drawable.reto01, picture(activity.findViewById(R.id.door1)));
		assertEquals(R.drawable.door, picture(activity.findViewById(R.id.door2)));
		assertEquals(R.drawable.reto03, picture(activity.findViewById(R.id.door3)));
	}

	@Test
	public void doorOpensQuestionOnItsDay()
	{
		answer(0, 1);
		// Door 1 is answered, so on December 2 door2 is both due and unlocked; its 0-based id 1
		// becomes the current door.
		doorViewActivity activity = grid(Calendar.DECEMBER, 2);
		tap(activity.findViewById(R.id.door2));
		assertEquals(1, doorcontentActivity.g_doorID);
		assertEquals(R.drawable.reto02, picture(activity.findViewById(R.id.door2)));
		assertEquals(doorcontentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Only pageturn plays, since no start screen was created here to start the music.
		assertEquals(List.of(R.raw.pageturn), playing());
	}

	@Test
	public void doorDoesNothingOutsideDecember()
	{
		doorViewActivity activity = grid(Calendar.NOVEMBER, 30);
		tap(activity.findViewById(R.id.door1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of(), playing());
	}

	@Test
	public void lockedOrEarlyDoorPlaysNegativeSound()
	{
		// Door3 is tapped on the 24th while door2 has no answer, then door2 on the 1st, a day
		// before its own.
		answer(0, 1);
		doorViewActivity activity = grid(Calendar.DECEMBER, 24);
		tap(activity.findViewById(R.id.door3));
		assertEquals(List.of(R.raw.ui_negative), playing());
		doorViewActivity.m_date.set(Calendar.DAY_OF_MONTH, 1);
		tap(activity.findViewById(R.id.door2));
		assertEquals(List.of(R.raw.ui_negative), playing());
		// One player per tap, yet only one negative clip is listed as playing at the end.
		assertEquals(2, players.size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void doorTenOpensWebPage()
	{
		// Door 9 is answered and the date is December 1, well before day 10.
		answer(8, 1);
		doorViewActivity activity = grid(Calendar.DECEMBER, 1);
		tap(activity.findViewById(R.id.door10));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.xmas-studio.example/cthulhu_christmas.php", intent.getDataString());
	}

	@Test
	public void questionShowsDataAndStoredStar()
	{
		doorcontentActivity.g_doorID = 4;
		// Stored option 2 should light only the middle star; door index 4 shows the dec05 picture.
		answer(4, 2);
		doorcontentActivity activity = Robolectric.setupActivity(doorcontentActivity.class);
		Utils.QuestionClass data = Utils.getInstance().getQuestionData(4);
		assertEquals(data.question, ((TextView)activity.findViewById(R.id.QuestionText)).getText().toString());
		assertEquals(data.option1, ((TextView)activity.findViewById(R.id.optionA)).getText().toString());
		assertEquals(data.option2, ((TextView)activity.findViewById(R.id.optionB)).getText().toString());
		assertEquals(data.option3, ((TextView)activity.findViewById(R.id.optionC)).getText().toString());
		assertEquals(R.drawable.dec05, picture(activity.findViewById(R.id.dayImage)));
		assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), stars(activity));
	}

	@Test
	public void unansweredQuestionShowsNoStar()
	{
		doorcontentActivity activity = Robolectric.setupActivity(doorcontentActivity.class);
		// g_doorID was reset to 0 and door 0 has no answer, so all three stars stay hidden.
		assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), stars(activity));
	}

	@Test
	public void answerIsStoredAndScoreShown()
	{
		// The start screen is left stopped, as it is once it has opened the grid, so the returning
		// intent can bring it back.
		ActivityController<CthulhuXmasActivity> main = Robolectric.buildActivity(CthulhuXmasActivity.class).setup().pause().stop();
		doorcontentActivity activity = Robolectric.setupActivity(doorcontentActivity.class);
		TextView optionA = activity.findViewById(R.id.optionA);
		tap(optionA);
		// Clearing and reloading proves the answer reached storage, not just the array.
		Utils.doorsArray = new byte[25];
		Utils.getInstance().loadDoors(context);
		assertEquals(1, Utils.getInstance().getDoorValue(0));
		assertEquals(context.getColor(R.color.test_sel_color), optionA.getCurrentTextColor());
		assertEquals(List.of(R.raw.music, R.raw.fanfare1), playing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CthulhuXmasActivity.class.getName(), intent.getComponent().getClassName());
		// newIntent, restart and resume replay how a clear-top, single-top intent returns to the
		// existing start screen, whose onResume shows the score because backFromDoorView is 1.
		main.newIntent(intent).restart().resume();
		assertEquals("Score: 1 of 25", ((TextView)main.get().findViewById(R.id.score)).getText().toString());
	}

	@Test
	public void eachOptionStoresItsNumber()
	{
		int[] options = {R.id.optionA, R.id.optionB, R.id.optionC};
		// Masked so the check holds even if the question screen adds other flags.
		int backFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		for(int i = 0;i<options.length;i++)
		{
			doorcontentActivity.g_doorID = i;
			doorcontentActivity activity = Robolectric.setupActivity(doorcontentActivity.class);
			tap(activity.findViewById(options[i]));
			assertEquals(i + 1, Utils.getInstance().getDoorValue(i));
			assertEquals(1, CthulhuXmasActivity.backFromDoorView);
			assertEquals(backFlags, shadowOf(activity).getNextStartedActivity().getFlags() & backFlags);
		}
	}

	@Test
	public void scoreCountsOnlyCorrectAnswers()
	{
		Utils.doorsArray[0] = 1;
		Utils.doorsArray[1] = 1;
		Utils.doorsArray[2] = 3;
		assertEquals(2, Utils.getInstance().getScore());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontFitsTextToWidth()
	{
		doorcontentActivity activity = Robolectric.setupActivity(doorcontentActivity.class);
		// FontFitTextView is an inner class, so it needs the activity as its outer instance.
		doorcontentActivity.FontFitTextView view = activity.new FontFitTextView(activity);
		String text = Utils.getInstance().getQuestionData(0).question;
		view.setText(text);
		float size = view.getTextSize();
		// An exact width of 0 leaves the text size unchanged; the height spec 0 is UNSPECIFIED.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), 0);
		assertEquals(size, view.getTextSize(), 0);
		// A 200-pixel width makes the view shrink the text until the whole string measures at most
		// 200.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
		assertTrue(view.getTextSize() < size);
		assertTrue(view.getPaint().measureText(text) <= 200);
	}
}
