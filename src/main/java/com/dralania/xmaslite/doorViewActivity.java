/*
 * Shows the calendar grid of 25 doors. onCreate loads the saved answers, gives each answered door
 * its opened picture, and attaches a touch listener to every door. A tap in December opens the
 * question screen for that door, passing the index through doorcontentActivity.g_doorID, but only
 * when the previous door has an answer and the date has reached the door. Doors 10 and up open a
 * web page instead. Any other tap plays the negative sound, and the lifecycle callbacks hand music
 * control to Utils.
 */
package com.dralania.xmaslite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Calendar;

public class doorViewActivity extends Activity
{
	/**
	 * Index i is the opened picture for door i+1, kept parallel with buttonNameArray.
	 */
	public int[] doorOpenImageArray =
    {
		R.drawable.reto01, R.drawable.reto02, R.drawable.reto03,
		R.drawable.reto04, R.drawable.reto05, R.drawable.reto06,
		R.drawable.reto07, R.drawable.reto08, R.drawable.reto09,
		
		R.drawable.reto09, R.drawable.reto09, R.drawable.reto09,
        R.drawable.reto09, R.drawable.reto09, R.drawable.reto09,
        R.drawable.reto09, R.drawable.reto09, R.drawable.reto09,
        
        R.drawable.reto09, R.drawable.reto09, R.drawable.reto09,
        R.drawable.reto09, R.drawable.reto09, R.drawable.reto09,
        R.drawable.reto09
	};

	/**
	 * Door view ids in order: the index here is also the index into doorsArray and the question
	 * table.
	 */
	public int[] buttonNameArray =
    {
		R.id.door1, R.id.door2, R.id.door3, 
		R.id.door4, R.id.door5, R.id.door6,
		R.id.door7, R.id.door8, R.id.door9,
		
		R.id.door10, R.id.door11, R.id.door12,
		R.id.door13, R.id.door14, R.id.door15,
		R.id.door16, R.id.door17, R.id.door18,
		
		R.id.door19, R.id.door20, R.id.door21,
		R.id.door22, R.id.door23, R.id.door24,
		R.id.door25
    };

	/**
	 * Read once in onCreate; the December and day-of-month checks use this snapshot, not the time
	 * of the tap.
	 */
	public static Calendar m_date;
	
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
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.doorview);
        
        m_date = Calendar.getInstance();
        
        // Must happen before the loop below, which reads each door's saved value.
        Utils.getInstance().loadDoors(getApplicationContext());
        
        for(int i = 0;i<buttonNameArray.length;i++)
        {
	        ImageView newImageView = (ImageView) findViewById(buttonNameArray[i]);
	        if(Utils.getInstance().getDoorValue(i) != 0)
	        {
	        	newImageView.setImageResource(doorOpenImageArray[i]);
	        }
	        
	        ImageTouch newTouch = new ImageTouch();
	        newImageView.setOnTouchListener(newTouch);
        }

        System.gc();
    }

    class ImageTouch implements View.OnTouchListener
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only a finger release in December does anything; every event returns true, so the
			// door consumes the whole touch sequence.
			if(event.getAction() == MotionEvent.ACTION_UP && m_date.get(Calendar.MONTH) == Calendar.DECEMBER)
			{
				// a door only opens once the previous one has been answered
				int day = -1;
				// Finds the tapped door's index. day becomes the door number when it is door 1 or
				// the door before it has an answer, and otherwise stays -1. Example: tapping door
				// 3 while doorsArray[1] is 0 leaves day at -1.
				for(int i = 0;i<buttonNameArray.length;i++)
		        {
			        if(v.getId() == buttonNameArray[i])
					{
			        	if(i > 0)
			        	{
				        	if(Utils.getInstance().getDoorValue(i - 1) == 0)
				        	{
				        		day = -1;
				        	}
				        	else
				        	{
				        		day = i + 1;
				        	}
			        	}
			        	else
			        	{
			        		day = i + 1;
			        	}
			        	break;
					}
		        }
				if(day != -1)
	        	{
		        	int calDay = m_date.get(Calendar.DAY_OF_MONTH);
		        	// From door 10 on, a browser page opens in place of the question screen,
		        	// before the date is checked.
		        	if(day >= 10)
		        	{
		        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.xmas-studio.example/cthulhu_christmas.php")); 
						startActivity(browserIntent);
					
		        		return true;
		        	}

		        	// Example: on December 5, doors 1 to 5 pass and door 6 plays the negative
		        	// sound.
		        	if(calDay >= day)
		        	{
						for(int i = 0;i<buttonNameArray.length;i++)
				        {
					        if(v.getId() == buttonNameArray[i])
							{
								ImageButton doorButton = (ImageButton)findViewById(v.getId());
								doorButton.setImageResource(doorOpenImageArray[i]);
								
								// Static hand-off read by doorcontentActivity.onCreate, so it is
								// set before that activity starts.
								doorcontentActivity.g_doorID = i;
								break;
							}
				        }
						// Set before leaving so the onPause and onStop that follow here keep the
						// music going.
						Utils.keepMusicPlaying = 1;
	    		    	Intent myIntent = new Intent(getApplicationContext(), doorcontentActivity.class);
	    		    	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

						startActivityForResult(myIntent, 0);
						Utils.getInstance().playPageTurnFX(getApplicationContext());
						Utils.getInstance().saveDoors(getApplicationContext());
						return true;
		        	}
		        	else
		        	{
		        		Utils.getInstance().playNegativeFX(getApplicationContext());
		        		return true;
		        	}
	        	}
				else
				{
					Utils.getInstance().playNegativeFX(getApplicationContext());
					return true;
				}
			}
			return true;
		}
    }
}
