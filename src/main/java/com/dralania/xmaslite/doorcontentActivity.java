/*
 * Shows the question for the door index that the calendar screen left in g_doorID: the question
 * text, the day picture, three answer options, and a star by the option chosen before. Tapping an
 * option launches CthulhuXmasActivity, stores 1, 2 or 3 for the door through Utils.setDoorValue
 * (which writes the file), plays sounds and sets CthulhuXmasActivity.backFromDoorView.
 * FontFitTextView is a TextView that uses a binary search to find the largest text size in pixels
 * at which the text fits its width.
 */
package com.dralania.xmaslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class doorcontentActivity extends Activity
{
	public int[] doorQuestionArray =
    {
		R.string.question1, R.string.question2, R.string.question3,
		R.string.question4, R.string.question5, R.string.question6,
		R.string.question7, R.string.question8, R.string.question9,
		
		R.string.question10, R.string.question11, R.string.question12,
		R.string.question13, R.string.question14, R.string.question15,
		R.string.question16, R.string.question17, R.string.question18,
		
		R.string.question19, R.string.question20, R.string.question21,
		R.string.question22, R.string.question23, R.string.question24,
		R.string.question25
    };

	/**
	 * Picture per door, looked up with g_doorID in onCreate.
	 */
	public int[] dayImages =
    {
		R.drawable.dec01, R.drawable.dec02, R.drawable.dec03,
		R.drawable.dec04, R.drawable.dec05, R.drawable.dec06,
		R.drawable.dec07, R.drawable.dec08, R.drawable.dec09,
		
		R.drawable.dec09, R.drawable.dec09, R.drawable.dec09,
		R.drawable.dec09, R.drawable.dec09, R.drawable.dec09,
		R.drawable.dec09, R.drawable.dec09, R.drawable.dec09, 
		
		R.drawable.dec09, R.drawable.dec09, R.drawable.dec09,
		R.drawable.dec09, R.drawable.dec09, R.drawable.dec09,
		R.drawable.dec09
    };

	/**
	 * Door index from 0 to 24 set by the calendar screen before it launches this activity; at the
	 * default of 0 the screen shows door 1.
	 */
	public static int g_doorID = 0;
	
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
        
        setContentView(R.layout.doorcontent);        
        TextView questionText = (TextView) findViewById(R.id.QuestionText);
        questionText.setText(Utils.getInstance().getQuestionData(g_doorID).question);

        ImageView newImageView = (ImageView) findViewById(R.id.dayImage);
        newImageView.setImageResource(dayImages[g_doorID]);
        
        ImageView starA = (ImageView) findViewById(R.id.starA);
        ImageView starB = (ImageView) findViewById(R.id.starB);
        ImageView starC = (ImageView) findViewById(R.id.starC);
        // The star marks the stored answer: 1 keeps starA, 2 keeps starB, 3 keeps starC, and 0 or
        // any other value hides all three.
        if(Utils.getInstance().getDoorValue(g_doorID) == 1)
        {
			starB.setVisibility(View.INVISIBLE);
			starC.setVisibility(View.INVISIBLE);
        }
        else if(Utils.getInstance().getDoorValue(g_doorID) == 2)
        {
			starA.setVisibility(View.INVISIBLE);
			starC.setVisibility(View.INVISIBLE);
        }
        else if(Utils.getInstance().getDoorValue(g_doorID) == 3)
        {
			starA.setVisibility(View.INVISIBLE);
			starB.setVisibility(View.INVISIBLE);
        }
        else
        {
        	starA.setVisibility(View.INVISIBLE);
        	starB.setVisibility(View.INVISIBLE);
        	starC.setVisibility(View.INVISIBLE);
        }
        
        TextView optionA = (TextView) findViewById(R.id.optionA);
        TextView optionB = (TextView) findViewById(R.id.optionB);
        TextView optionC = (TextView) findViewById(R.id.optionC);
        
        optionA.setText(Utils.getInstance().getQuestionData(g_doorID).option1);
        optionB.setText(Utils.getInstance().getQuestionData(g_doorID).option2);
        optionC.setText(Utils.getInstance().getQuestionData(g_doorID).option3);
        
	    // One listener serves all three options and tells them apart by view id.
	    ImageTouch newTouch = new ImageTouch();
	    optionA.setOnTouchListener(newTouch);
	    optionB.setOnTouchListener(newTouch);
	    optionC.setOnTouchListener(newTouch);
        
        System.gc();
    }
    
    public class FontFitTextView extends TextView
    {
    	private Paint mTestPaint;

    	public FontFitTextView(Context context) 
    	{
    		super(context);
    		initialise();
    	}

    	public FontFitTextView(Context context, AttributeSet attrs) 
    	{
    		super(context, attrs);
    		initialise();
    	}

    	private void initialise() 
    	{
    		mTestPaint = new Paint();
    		// A separate Paint lets trial sizes be measured without changing the size the view
    		// draws with.
    		mTestPaint.set(this.getPaint());
    	}

    	/*
    	* Re size the font so the specified text fits in the text box
    	* assuming the text box is the specified width.
    	*/
    	private void refitText(String text, int textWidth) { 
    	// A width of 0 or less, as before the first layout, leaves the text size unchanged.
    	if (textWidth > 0) 
    	{ 
    		int availableWidth = textWidth - this.getPaddingLeft()   - this.getPaddingRight(); 
    		// Search range is 2 to 100 px, halved until it is no wider than 0.5. Starting from a
    		// width of 98, that takes 8 passes.
    		float trySize = 100; 
    		float ROUNDING_ERROR = (float) 0.5; 

    		mTestPaint.set(this.getPaint()); 

    		float bottom = 2; 
    		float top = trySize; 
    		while ((top - bottom) > ROUNDING_ERROR) 
    		{ 
    			trySize = (top + bottom) / 2; 
    			mTestPaint.setTextSize(trySize); 

    			float desiredWidth = mTestPaint.measureText(text); 

    			// bottom always holds a size known to fit and top one that does not. Example: if
    			// text fits up to about 30 px, trying 51 sets top to 51, then 26.5 fits and sets
    			// bottom to 26.5, and so on toward 30.
    			if(desiredWidth < availableWidth) 
    			{ 
    				bottom = trySize; 
    			}
			else
			{
				top = trySize; 
			}
		}
		// The size is applied in raw pixels, not scaled units, because the measurement was done in
		// pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX  , bottom); 
	} }

    	/*
    	* Override text view TextView method to ensure that the size of the text
    	* is re calculated when the dimensions of the TextView are set.
    	* @see android.widget.TextView#onMeasure(int, int)
    	*/
    	@Override
    	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    	{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		// The view is refitted to the full size from the parent's spec, then claims that width
    		// with the height that super measured.
    		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    		int height = getMeasuredHeight();
    		refitText(this.getText().toString(), parentWidth); 
			this.setMeasuredDimension(parentWidth, height);
		} 

    	/*
    	* @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
    	*/
    	@Override
    	protected void onTextChanged(CharSequence text, int start, int before, int after)
    	{
    		// getWidth is 0 before the first layout, so text set early is fitted later by
    		// onMeasure or onSizeChanged.
    		refitText(text.toString(), this.getWidth());
    	}

    	/*
    	* @see android.view.View#onSizeChanged(int, int, int, int)
    	*/
    	@Override
    	protected void onSizeChanged(int w, int h, int oldw, int oldh)
    	{
    		// Only width changes trigger a refit, since height plays no part in the search.
    		if (w != oldw)
    		{
    			refitText(this.getText().toString(), w);
    		}
    	}
   

    }

    class ImageTouch implements View.OnTouchListener
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only finger release acts; returning true consumes every event.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(v.getId() == R.id.optionA)
				{
					// Keeps this screen's onPause and onStop from pausing the music while the next
					// screen starts.
					Utils.keepMusicPlaying = 1;
					
					Intent myIntent = new Intent(getApplicationContext(), CthulhuXmasActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
	    			startActivityForResult(myIntent, 0);
	
	    			Utils util = Utils.getInstance();
	    			util.playPageTurnFX(getApplicationContext());
	    			((TextView)v).setTextColor(getResources().getColor(R.color.test_sel_color));
	    			// Stores option A as 1 and saves the file right away, replacing any earlier
	    			// answer for this door.
	    			util.setDoorValue(getApplicationContext(), g_doorID, (byte)1);
	    			// The fanfare releases the page-turn player that was just started and takes
	    			// its place.
	    			util.playAlertFX(getApplicationContext());
	    			// Static flag on the activity being launched, set to 1 once an answer is
	    			// recorded.
	    			CthulhuXmasActivity.backFromDoorView = 1;
				}
				else if(v.getId() == R.id.optionB)
				{
					Utils.keepMusicPlaying = 1;
					
					Intent myIntent = new Intent(getApplicationContext(), CthulhuXmasActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
	    			startActivityForResult(myIntent, 0);
					
	    			Utils util = Utils.getInstance();
	    			util.playPageTurnFX(getApplicationContext());
	    			((TextView)v).setTextColor(getResources().getColor(R.color.test_sel_color));
	    			// Same sequence as option A, but stores 2.
	    			util.setDoorValue(getApplicationContext(), g_doorID, (byte)2);
	    			util.playAlertFX(getApplicationContext());
		    		CthulhuXmasActivity.backFromDoorView = 1;
				}
				else if(v.getId() == R.id.optionC)
				{
					Utils.keepMusicPlaying = 1;
					
					Intent myIntent = new Intent(getApplicationContext(), CthulhuXmasActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
	    			startActivityForResult(myIntent, 0);
					
					Utils util = Utils.getInstance();
					util.playPageTurnFX(getApplicationContext());
					((TextView)v).setTextColor(getResources().getColor(R.color.test_sel_color));
					// Same sequence as option A, but stores 3.
					util.setDoorValue(getApplicationContext(), g_doorID, (byte)3);
					util.playAlertFX(getApplicationContext());
		    		CthulhuXmasActivity.backFromDoorView = 1;
				}
			}
			return true;
		}
    }

}
