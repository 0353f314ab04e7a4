package com.dralania.xmaslite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Start screen. It starts the background music, shows the score after an answer, and opens the
 * calendar grid.
 */
public class CthulhuXmasActivity extends Activity
{
	/**
	 * Set to 1 by the question screen after an answer, so the start screen shows the score on resume.
	 */
	public static int backFromDoorView = 0;

    /**
     * Pausing only holds the music; stopping is left to onStop.
     */
    @Override
    protected void onStop()
    {
    	super.onStop();
    	if(Utils.getInstance() != null)
    	{
    		Utils.getInstance().stop();
    	}
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	if(Utils.getInstance() != null)
    	{
    		Utils.getInstance().pause();
    	}
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	if(Utils.getInstance() != null)
    	{
    		Utils.getInstance().resume();
    	}
    	// An answer brings this screen back to the top (clear top, single top), so the score is
    	// shown here and not in onCreate.
    	if(backFromDoorView == 1)
    	{
    		// Reset first so only the resume right after an answer rewrites the score.
    		backFromDoorView = 0;
    		TextView scoreText = (TextView) findViewById(R.id.score);
    		scoreText.setText(getString(R.string.score, Utils.getInstance().getScore()));
    	}
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	Utils.getInstance().destroyUtils();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        Utils.getInstance().playMusic(getApplicationContext());

        ImageTouch newTouch = new ImageTouch();
        findViewById(R.id.openCalendar).setOnTouchListener(newTouch);
    }

    class ImageTouch implements View.OnTouchListener
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// Set before the grid starts, so the pause that follows does not stop the music
				// while the grid is shown.
				Utils.keepMusicPlaying = 1;
				Intent myIntent = new Intent(getApplicationContext(), doorViewActivity.class);
				startActivityForResult(myIntent, 0);
				Utils.getInstance().playPageTurnFX(getApplicationContext());
			}
			// Consumes every event, ACTION_DOWN included, because a view that declines the down
			// does not get the ACTION_UP that opens the calendar.
			return true;
		}
    }
}
