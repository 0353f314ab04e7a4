/*
 * Holds the app-wide state for a 25-door quiz calendar: a lazily created singleton that owns the
 * question table, one answer byte per door kept in a private file, and two MediaPlayers
 * (background music and short effects). Activities call loadDoors when they are created and
 * setDoorValue when an answer is picked; setDoorValue rewrites the whole file at once. The
 * activities' lifecycle callbacks call pause, resume and stop, and these leave playback alone
 * while the static keepMusicPlaying flag is non-zero. getScore compares the stored answers with
 * each question's correctNum.
 */
package com.dralania.xmaslite;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils
{
	/**
	 * Created on the first getInstance call and then reused, so every activity shares the same
	 * players and question table.
	 */
	private static Utils instance = null;
	/**
	 * While this is non-zero, pause and resume do nothing. Activities set it to 1 just before they
	 * launch the next screen, so their own onPause and onStop leave the music running through the
	 * switch.
	 */
	public static int keepMusicPlaying = 0;
	
	/**
	 * Effect player: each play*FX method releases it and replaces it, so at most one effect sound
	 * exists at a time.
	 */
	private MediaPlayer m_mediaPlayer = null;
	/**
	 * Music player: playMusic creates it once, and it stays until destroyUtils releases it.
	 */
	private MediaPlayer m_musicPlayer;
	
	/**
	 * One byte per door, where index is door number minus one. 0 means unanswered and 1 to 3 is
	 * the option chosen. It is static, and its length of 25 decides how many entries loadDoors,
	 * saveDoors and getScore touch.
	 */
	public static byte[] doorsArray = new byte[25];
	/**
	 * correctNum holds 1, 2 or 3, naming the right option in the same numbering that doorsArray
	 * stores.
	 */
	public class QuestionClass
	{
		String question;
		String option1;
		String option2;
		String option3;
		int correctNum;
		
		public QuestionClass(String quest, String opt1, String opt2, String opt3, int num)
		{
			super();

			question = quest;
			option1 = opt1;
			option2 = opt2;
			option3 = opt3;
			correctNum = num;
		}
	}

	/**
	 * Entry i is the question for door i+1. getScore reads questionArray[i] for every index of
	 * doorsArray, so this array needs at least 25 entries.
	 */
	public QuestionClass[] questionArray =
	{
		new QuestionClass("In the yummy pudding are coins to pay for the bus to Innsmouth, how much is that?", "60 cents", "45 cents", "20 cents", 1),
		new QuestionClass("This hopeful beast is posting a letter to Santa, but who created it and its ilk?", "The Mi-go", "The Elder Things", "The Great Race of Yith", 2),
		new QuestionClass("What is the other idol the cultists from the swamps of New Orleans dance around?", "Nyarlathotep", "Hastur", "Cthulhu", 3),
		
		new QuestionClass("What might a loyal cultist chant as he carves the seasonal offering?", "\"Ai! Waga'hgn!\"", "\"Ktulhu shtgan!\"", "\"Cthulhu fhtagn!\"", 3),
		new QuestionClass("Where does Cthulhu lie sleeping under the sea, dreaming of the party to come?", "Arkham", "R'lyeh", "Leng", 2),
		new QuestionClass("Who's fungoid flapping is giving us pretty, pretty lights to admire?", "The Chthonians", "The Mi-go", "The Flying Polyps", 2),
		
		new QuestionClass("As poor Santa is pulled to his doom, what town met its doom 10,000 years ago?", "Sarnath", "Elio", "Babylon", 1),
		new QuestionClass("The sweet, sweet croaking of the deep one chorus fills whose home with joy?", "Obed Marsh", "Charles Dexter Ward", "Jervas Dudley", 1),
		new QuestionClass("Who is it here receiving socks as an exciting seasonal gift?", "A Yithian", "An Xiclotl", "A Chlo-Chlo", 1),
		
		new QuestionClass("Which race makes the brain-cylinder technology that powers this party?", "The Mi-go", "The Elder Things", "An unknown long-dead race", 1),
		new QuestionClass("What manner of beasts here, are helping Santa's elves to make toys for Christmas?", "Shoggoths", "Azatheths", "Byakhees", 1),
		new QuestionClass("Santa's sleigh is faster with Hunting Horror instead, but who has summoned them?", "Richard Billington", "John Druven", "William Channing Webb", 1),
		
		new QuestionClass("From where did these archaic blind albino penguins emerge to sip mulled wine?", "The Dream Lands", "The Mountains of Madness", "Dread Ulthar", 2),
		new QuestionClass("In which year did our Sant-thulhu here make his debut in 'The Call of Cthulhu'?", "1930", "1928", "1919", 2),
		new QuestionClass("A snow-man is chased by snow-Azathoth, but in what story was it first mentioned?", "The Whisperer in Darkness", "Dream-Quest of Unknown Kadath", "Beyond the Wall of Sleep", 2),
		
		new QuestionClass("The chirping of red-robinthulhu sings that, with strange aeons even what may die?", "Cthulhu", "Earth", "Death", 3),
		new QuestionClass("According to merry-Mythos maker H.P.Lovecraft, who wrote the finest weird short?", "Algernon Blackwood", "Edgar Allan Poe", "Joseph Addison", 1),
		new QuestionClass("What might be top of dread Cthulhu's christmas wish list for Santa?", "A copy of the Necronomicon", "A non-Euclidean geometry set", "The stars to be right", 3),
		
		new QuestionClass("The night-gaunt makes fine fairy, but what sound did its wings make getting there?", "A malignant flapping", "A noxious buzzing", "No sound at all", 3),
		new QuestionClass("This living Christmas tree is really a Dark Young, but who's spawn is it?", "Shub-Niggurath", "Yog-Sothoth", "Bugg-Shash", 1),
		new QuestionClass("Other than the fabled Necronomicon, which of these is not on Cthulhu's shopping list?", "Voynich Manuscript", "Book of Eibon", "Pnakotic Manuscripts", 1),
		
		new QuestionClass("How tall must you be to get a good kiss under the mistletoe from an Elder Thing?", "As tall as a Dark Young", "Three and five-tenths feet", "Six feet end to end", 3),
		new QuestionClass("Which of Lovecraft's characters reanimated the dead with such gusto?", "Professor Channing Webb", "Doctor Herbert West", "Professor Angell", 2),
		new QuestionClass("Cthulhu has woken from his sweet slumber to party but asks first, \"what am I?\"", "An Elder God", "A Great Old One", "An Outer God", 2),
		
		new QuestionClass("What manner of helpful abomination has decided to assist Santa deliver gifts to all?", "Ithaqua", "Tsathoggua", "Nyarlathotep", 3),
	};

	public QuestionClass getQuestionData(int index)
	{
		// There is no range check: an index outside 0 to 24 throws ArrayIndexOutOfBoundsException.
		return questionArray[index];
	}
	
    public static Utils getInstance()
    {
        if (instance == null)
        {
        	instance = new Utils();
        }
        return instance;
    }
    
    public void resume()
    {
    	if(keepMusicPlaying == 0)
    	{
    		if(m_mediaPlayer != null)
    		{
    			// start on a paused player continues from the point where it was paused.
    			m_mediaPlayer.start();
    		}
    		if(m_musicPlayer != null)
    		{
    			m_musicPlayer.start();
    		}
    	}
    }

    public void pause()
    {
    	if(keepMusicPlaying == 0)
    	{
    		if(m_mediaPlayer != null)
    		{
    			m_mediaPlayer.pause();
    		}
    		if(m_musicPlayer != null)
    		{
    			m_musicPlayer.pause();
    		}
    	}
    }

    /**
     * Pauses rather than stops, since resume's start can't restart a stopped player.
     */
    public void stop()
    {
    	pause();
    }
    
    public void destroyUtils()
    {
    	// Setting the fields to null lets a later playMusic or play*FX call build fresh players
    	// instead of touching released ones.
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.release();
    		m_mediaPlayer = null;
    	}
    	if(m_musicPlayer != null)
    	{
    		m_musicPlayer.release();
    		m_musicPlayer = null;
    	}
    }
    
    public void setDoorValue(Context appContext, int doorNumber, byte value)
    {
    	// The whole array is saved on every answer, so the choice survives the process being
    	// killed. An out-of-range doorNumber throws before anything is written.
    	doorsArray[doorNumber] = value;
        saveDoors(appContext);
    }
    
    public byte getScore()
    {
    	// Unanswered doors hold 0 and correctNum is 1 to 3, so they never count. Example: if
    	// doorsArray[0] is 1 and question 0 has correctNum 1, the score goes up by one; the
    	// maximum of 25 fits in a byte.
    	byte score = 0;
    	for(int i = 0;i<doorsArray.length;i++)
    	{
    		int correctNumber = questionArray[i].correctNum;
    		if(doorsArray[i] == correctNumber)
    		{
    			score++;
    		}
    	}
    	return score;
    }

    public byte getDoorValue(int doorNumber)
    {
        return doorsArray[doorNumber];
    }

    public void loadDoors(Context appContext)
    {
    	String FILENAME = "doors.bin";
    	FileInputStream fis = null;
    	try
    	{
    		// On first run the file does not exist yet; the exception is ignored, fis stays null
    		// and doorsArray keeps its current contents (all zeros at startup).
    		fis = appContext.openFileInput(FILENAME);
    	}
	    catch (FileNotFoundException e1)
	    {
	    }
    	if(fis != null)
    	{
			try
			{
				// A single read of up to 25 bytes with its count ignored; a shorter file leaves
				// the remaining entries as they were.
				fis.read(doorsArray, 0, doorsArray.length);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
    		{
				fis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    }

    public void saveDoors(Context appContext)
    {
    	String FILENAME = "doors.bin";
    	FileOutputStream fos = null;
    	try
    	{
    		// MODE_PRIVATE replaces any earlier file, so after the write the file holds exactly
    		// the current 25 bytes.
    		fos = appContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
    	}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
    	if(fos != null)
    	{
			try
			{
				fos.write(doorsArray);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
    		{
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    }
    
    public void playMusic(Context appContext)
    {
    	// Calling this again while a music player exists does nothing, even if that player is
    	// paused.
    	if(m_musicPlayer == null)
    	{
    		// MediaPlayer.create returns null when the resource cannot be prepared, hence the
    		// check before start.
    		m_musicPlayer = MediaPlayer.create(appContext, R.raw.music);
    		if(m_musicPlayer != null)
    		{
	   	    	m_musicPlayer.start();
    		}
    	}
    }

    public void playAlertFX(Context appContext)
    {
    	if(m_mediaPlayer != null)
    	{
    		// Releasing the old player frees its native resources and cuts off any effect still
    		// sounding.
    		m_mediaPlayer.release();
    	}

    	m_mediaPlayer = MediaPlayer.create(appContext, R.raw.fanfare1);
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.start();
    	}
    }

    public void playNegativeFX(Context appContext)
    {
    	// Same replace-and-start pattern as playAlertFX, with a different sound resource.
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.release();
    	}

    	m_mediaPlayer = MediaPlayer.create(appContext, R.raw.ui_negative);
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.start();
    	}
    }
    
    public void playPageTurnFX(Context appContext)
    {
    	// Same replace-and-start pattern as playAlertFX, with a different sound resource.
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.release();
    	}
    	m_mediaPlayer = MediaPlayer.create(appContext, R.raw.pageturn);
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.start();
    	}
    }

}
