/*
 * Holds the game's shared audio, saved settings, textures and screen defaults, and links the game
 * loop to the Android activity. The constructor reads saved settings, loads sound effects when
 * sound is on, and parses the font config. loadTextures needs a live GL context, and it runs again
 * when that context is recreated. The game talks to this object through frameSettings:
 * initFrameSettings seeds it, and each update reads it back to play sounds, apply volumes, keep
 * the screen awake and run one-shot commands. saveState writes the same six preference keys that
 * the constructor reads.
 */
package com.calreza.CatBasket.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calreza.CatBasket.android.free.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;


/**
 * The context must be a CatBasket activity, because idleTimerDisabled and update cast it to both
 * Activity and CatBasket.
 */
public class GameShared {    
	/**
	 * Looping background music player; it is null until loadMusic succeeds and after a failed
	 * load.
	 */
	MediaPlayer audioPlayer;
	public Context context;
	public GL10 openGL;
	
	/**
	 * musicShouldPlay records that music was requested even while music is off, so that
	 * setMusicOn(true) can start it later. musicLoaded is true only while audioPlayer holds a
	 * prepared track.
	 */
	boolean musicStarted, musicLoaded, musicShouldPlay, cantStartMusic;
	boolean soundLoaded;
	/**
	 * Holds up to 72 floats parsed from gamefontconfig.txt, or null when the asset cannot be
	 * opened or read.
	 */
	public float[] gameFontConfig;

	/**
	 * Running clock, summed from update intervals, used to throttle repeated sounds.
	 */
	double timer;
	boolean scoreSoundStarted;
	
	/**
	 * The first SOUND_COUNT slots are per-sound trigger values indexed by SOUND_*. The remaining
	 * slots hold the FRAME_* values at SOUND_COUNT + offset; for example, music volume is at 39 +
	 * 8 = 47.
	 */
	public int[] frameSettings = new int[SOUND_COUNT + FRAME_SETTINGS];
	
	// Offsets into frameSettings, counted from SOUND_COUNT
	public static final int FRAME_IDLE = 0;
	public static final int FRAME_RECORD1 = 1;
	public static final int FRAME_COMMAND = 2;
	public static final int FRAME_COMMANDDATA = 3;
	public static final int FRAME_COMMANDDATA2 = 4;
	public static final int FRAME_COINBONUS = 5;
	public static final int FRAME_EARNEDCOINS = 6;
	public static final int FRAME_VOLUME = 7;
	public static final int FRAME_MUSIC_VOLUME = 8;
	/**
	 * Number of FRAME_* slots, so it also sizes the tail of frameSettings.
	 */
	public static final int FRAME_SETTINGS = 9;
	
	public Texture2D mainTexture = null;
	public Texture2D specialTexture = null;
	public Texture2D storeTexture = null; 

	//Screen Info
	public float screenFactor = 1.0f;
    public float screenMaxX = 320.0f;
    public float screenMaxY = 480.0f;
    public float screenLeft = 0;
    public float screenBottom = 0;
    
    SoundPool soundPool;
    /**
     * stopRefs holds the SoundPool stream ID last started for each sound; 0 means no tracked
     * stream, which loopSound relies on.
     */
    public int soundRefs[], stopRefs[];
    public static final int SOUND_BASIC = 0;
    public static final int SOUND_BIGDOG = 1;
    public static final int SOUND_BLOCK = 2;
    public static final int SOUND_BLOCKIMPACT = 3;
    public static final int SOUND_BONUSBLOCKED = 4;
    public static final int SOUND_BOUNCE = 5;
    public static final int SOUND_BOUNCEWALL = 6;
    public static final int SOUND_BROKENWINDOW = 7;
    public static final int SOUND_CATBLOCKED = 8;
    public static final int SOUND_CAUGHTDOGWORRY = 9;
    public static final int SOUND_CHEER = 10;
    public static final int SOUND_COLLECTACCENT1 = 11;
    public static final int SOUND_COLLECTACCENT2 = 12;
    public static final int SOUND_COLLECTACCENT3 = 13;
    public static final int SOUND_COLLECTION = 14;
    /**
     * update picks values 14 to 17 by arithmetic: COLLECTION + 1 gives the HIGH variant, + 2 the
     * ALT variant and + 3 HIGH_ALT, so these numbers must keep that layout.
     */
    public static final int SOUND_COLLECTION_ALT = 16;
    public static final int SOUND_COLLECTION_HIGH = 15;
    public static final int SOUND_COLLECTION_HIGH_ALT = 17;
    public static final int SOUND_COLLECTION2 = 18;
    public static final int SOUND_DIESQUEAL = 19;
    public static final int SOUND_DOGBLOCKED1 = 20;
    public static final int SOUND_DOGBLOCKED2 = 21;
    public static final int SOUND_DOGBLOCKED3 = 22;
    public static final int SOUND_FOOT1 = 23;
    public static final int SOUND_FOOT2 = 24;
    public static final int SOUND_LEVELUP = 25;
    public static final int SOUND_PUNCH1 = 26;
    public static final int SOUND_PUNCH2 = 27;
    public static final int SOUND_REVIVE = 28;
    public static final int SOUND_SCUFFLE1 = 29;
    public static final int SOUND_SCUFFLE2 = 30;
    public static final int SOUND_SLOTWHEEL = 31;
    public static final int SOUND_SPECIAL = 32;
    public static final int SOUND_SUCCESS = 33;
    public static final int SOUND_SUCCESS2 = 34;
    public static final int SOUND_TUTORIAL = 35;
    public static final int SOUND_UNBLOCK = 36;
    public static final int SOUND_WINDOW = 37;
    public static final int SOUND_WOOSH = 38;
    /**
     * Sizes soundRefs, stopRefs and the timers, and is the base offset of the FRAME_* slots.
     */
    public static final int SOUND_COUNT = 39;
	
	/**
	 * Per-sound time of the last play, and the minimum gap before that sound may play again, both
	 * in the units of the update interval.
	 */
	double[] soundTimers, minRepeatTimes;
	/**
	 * Volumes range from 0 to 1; volumeLevel scales music only when loadMusic creates the player.
	 */
	float soundVolume, musicVolume, volumeLevel = 1;

	public int records[] = new int[3];	
	
	boolean soundOn, musicOn;

    boolean isIdleTimerDisabled = false;
    int coinsToAdd = 0;
    int earnedCoins = 0;
    
    /**
     * Ad pacing for command 5: interstitial sets odds of 1 in interstitial, and requests counts
     * the requests skipped since the last ad.
     */
    public int interstitial = 2;
    int requests = 0;
    public int doublerTurns = 0;
    public int videosAvailable = 0;
 	
	/**
	 * Reads settings under keys "0" to "5", the same keys saveState writes. Sounds load here only
	 * when sound is enabled; otherwise setSoundOn loads them later.
	 */
	public GameShared(Context context) {
		this.context = context;
		
		// Allows up to 30 simultaneous streams, routed through the music stream so that effects
		// follow the media volume.
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		soundRefs = new int[SOUND_COUNT];
		stopRefs = new int[SOUND_COUNT];
		
		soundOn = true;
        musicOn = true;
        soundVolume = 0.8f;
        musicVolume = 0.5f;
        
		SharedPreferences mPrefs = context.getSharedPreferences("com.calreza.CatBasket.settings", Context.MODE_PRIVATE);
    	soundVolume = mPrefs.getFloat(String.format("%d", 0), 0.8f);
    	musicVolume = mPrefs.getFloat(String.format("%d", 1), 0.5f);
    	soundOn = mPrefs.getBoolean(String.format("%d", 2), true);
    	musicOn = mPrefs.getBoolean(String.format("%d", 3), true);
    	
    	records[0] = mPrefs.getInt(String.format("%d", 4), 0);	
    	earnedCoins = mPrefs.getInt(String.format("%d", 5), 0);	
		
		musicStarted = false;
		musicLoaded = false;
		musicShouldPlay = false;
		cantStartMusic = false;
     
		if (soundOn())
			loadSounds(context);
		
		soundTimers = new double[SOUND_COUNT];
		minRepeatTimes = new double[SOUND_COUNT];
		for (int i = 0; i < SOUND_COUNT; i++) {
			soundTimers[i] = 0;
			minRepeatTimes[i] = 0;
		}
		// Bounce sounds may retrigger at most once per 0.05 of timer; every other sound can play
		// on each tick.
		minRepeatTimes[SOUND_BOUNCE] = 0.05f;
		minRepeatTimes[SOUND_BOUNCEWALL] = 0.05f;
		
		gameFontConfig = loadFontConfig("gamefontconfig.txt");
	}

	/**
	 * Joins all lines with spaces, splits on single spaces and parses the first 72 tokens. Tokens
	 * beyond 72 are ignored, and fewer tokens leave trailing zeros.
	 */
	private float[] loadFontConfig(String fileName) {
        float[] values = null;
        try {
        	InputStream is = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            StringBuffer inputBuffer = new StringBuffer();
            BufferedReader inputReader = new BufferedReader(isr);
            
            String line;
            while ((line = inputReader.readLine()) != null) {
            	inputBuffer.append(line + " ");
            }
 
            String data = inputBuffer.toString();
            inputReader.close();
            isr.close();
            
            //Now split all the data
            TextUtils.StringSplitter dataSplitter = new TextUtils.SimpleStringSplitter(' ');
            dataSplitter.setString(data);
            
            int i = 0;
            // The array exists before parsing starts, so a bad token caught below still returns
            // the values parsed so far, with zeros after them.
            values = new float[72];
            for (String s : dataSplitter) {
            	if (i < values.length) {
            		values[i++] = Float.parseFloat(s);
            	}
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
	}
	
	/**
	 * Values outside 0 to 1 are ignored, and the previous volume is kept.
	 */
	void setSoundVolume(float v) {
		if (v <= 1 && v >= 0)
			soundVolume = v;
	}
	
	/**
	 * Crossing to or from zero stops or starts playback. The volume is set before startMusic
	 * because loadMusic returns without a player while musicVolume is 0.
	 */
	void setMusicVolume(float v) {
		if (v == 0.0f && musicVolume != 0.0f)
			stopMusic();
		else if (v > 0.0f && musicVolume == 0.0f) {
			musicVolume = v;
			startMusic();
		}
		musicVolume = v;
		if (musicLoaded)
			audioPlayer.setVolume(musicVolume, musicVolume);
	}
    
    boolean musicOn() {
    	return musicOn;
    }
    
    boolean soundOn() {
    	return soundOn;
    }
    
    /**
     * Loads sounds on the first enable if the constructor skipped them because sound was off.
     */
    void setSoundOn(boolean value) {
    	if (value && !soundOn && !soundLoaded)
    		loadSounds(context);
    	soundOn = value;
    }
    
    /**
     * Loads the track on demand. The play request is remembered even when music is off or the load
     * fails.
     */
    void startMusic() {
    	if (musicOn()) {
    		if (!musicLoaded)
    			loadMusic();
    		if (audioPlayer != null) {
    			audioPlayer.start();
    			musicStarted = true;
    		}
    	}
    	musicShouldPlay = true;
    }
    
    void stopMusic() {
    	// Pauses only while music is on, so anyone turning music off must call this before
    	// clearing musicOn.
    	if (musicStarted && musicOn()) {
    		audioPlayer.pause();
    		musicStarted = false;
    	}
    	musicShouldPlay = false;
    }

    void setMusicOn(boolean val) {
    	if (musicOn() != val) {
    		if (musicOn && !val && musicLoaded) {
    			boolean rememberShouldPlay = musicShouldPlay;
    			// stopMusic clears musicShouldPlay, hence the save and restore around it. This
    			// keeps the play request, so turning music back on resumes the track.
    			stopMusic();
    			musicShouldPlay = rememberShouldPlay;
    		}
    		musicOn = val;
    		if (musicShouldPlay)
    			startMusic();
    	}
    }
    
    /**
     * Releases any existing player first, so each call ends with either one fresh, prepared,
     * looping player or none.
     */
    void loadMusic() {    	
    	if (audioPlayer != null) {
    		audioPlayer.stop();
    		audioPlayer.release();
    		audioPlayer = null;
	    	musicLoaded = false;
	    	musicStarted = false;
    	}
    	
    	// With zero music volume no player is created, and musicLoaded stays false.
    	if (musicVolume == 0.0f) return;
    	
    	audioPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.music);
			audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.prepare();
		} 
		catch (Exception e) {
			e.printStackTrace();
			// On failure the player is dropped, so startMusic and resume skip playback.
			audioPlayer = null;
		}
		
		if (audioPlayer != null) {
			// Looping lets the track repeat without restart logic in update.
			audioPlayer.setLooping(true);
			audioPlayer.setVolume(volumeLevel * musicVolume, volumeLevel * musicVolume);
			musicLoaded = true;
		}
    }
    
    
    
    /**
     * Loads each effect into the pool with priority 1. soundLoaded is set only if every file
     * opens; a failure leaves the later entries at 0.
     */
    private void loadSounds(Context context) {
		try {
			AssetFileDescriptor afd;
			
			afd = context.getAssets().openFd("audio/click.ogg");
			soundRefs[SOUND_BASIC] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/bigdog.ogg");
			soundRefs[SOUND_BIGDOG] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/block.ogg");
			soundRefs[SOUND_BLOCK] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/block_impact.ogg");
			soundRefs[SOUND_BLOCKIMPACT] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/bonus_blocked.ogg");
			soundRefs[SOUND_BONUSBLOCKED] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/bounce.ogg");
			soundRefs[SOUND_BOUNCE] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/bounce_wall.ogg");
			soundRefs[SOUND_BOUNCEWALL] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/broken_window.ogg");
			soundRefs[SOUND_BROKENWINDOW] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/cat_blocked1.ogg");
			soundRefs[SOUND_CATBLOCKED] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/caught_dog_worry.ogg");
			soundRefs[SOUND_CAUGHTDOGWORRY] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/cheer.ogg");
			soundRefs[SOUND_CHEER] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collect_accent1.ogg");
			soundRefs[SOUND_COLLECTACCENT1] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collect_accent2.ogg");
			soundRefs[SOUND_COLLECTACCENT2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collect_accent3.ogg");
			soundRefs[SOUND_COLLECTACCENT3] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collection.ogg");
			soundRefs[SOUND_COLLECTION] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collection_high.ogg");
			soundRefs[SOUND_COLLECTION_HIGH] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collection_alt.ogg");
			soundRefs[SOUND_COLLECTION_ALT] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collection_high_alt.ogg");
			soundRefs[SOUND_COLLECTION_HIGH_ALT] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/collection2.ogg");
			soundRefs[SOUND_COLLECTION2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/die_squeal.ogg");
			soundRefs[SOUND_DIESQUEAL] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/dog_blocked1.ogg");
			soundRefs[SOUND_DOGBLOCKED1] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/dog_blocked2.ogg");
			soundRefs[SOUND_DOGBLOCKED2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/dog_blocked3.ogg");
			soundRefs[SOUND_DOGBLOCKED3] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/levelup.ogg");
			soundRefs[SOUND_LEVELUP] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/punch1.ogg");
			soundRefs[SOUND_PUNCH1] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/punch2.ogg");
			soundRefs[SOUND_PUNCH2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/revive.ogg");
			soundRefs[SOUND_REVIVE] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/scuffle1.ogg");
			soundRefs[SOUND_SCUFFLE1] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/scuffle2.ogg");
			soundRefs[SOUND_SCUFFLE2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/slotwheel.ogg");
			soundRefs[SOUND_SLOTWHEEL] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/special.ogg");
			soundRefs[SOUND_SPECIAL] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/success.ogg");
			soundRefs[SOUND_SUCCESS] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/success2.ogg");
			soundRefs[SOUND_SUCCESS2] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/tutorial.ogg");
			soundRefs[SOUND_TUTORIAL] = soundPool.load(afd, 1);	
			
			afd = context.getAssets().openFd("audio/unblock.ogg");
			soundRefs[SOUND_UNBLOCK] = soundPool.load(afd, 1);	
			
			afd = context.getAssets().openFd("audio/window.ogg");
			soundRefs[SOUND_WINDOW] = soundPool.load(afd, 1);
			
			afd = context.getAssets().openFd("audio/woosh.ogg");
			soundRefs[SOUND_WOOSH] = soundPool.load(afd, 1);
			
			soundLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Window flags and the ad position are changed through runOnUiThread, so this can be called
     * from other threads; the field records the requested state at once.
     */
    public void idleTimerDisabled(boolean val) {
    	if (val) 
    		((Activity)context).runOnUiThread(new Runnable() { public void run() {((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);Log.d("DT", "IdleTimerOff");((CatBasket)context).toggleAdPosition(true);}});
    	else
    		((Activity)context).runOnUiThread(new Runnable() { public void run() {((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);Log.d("DT", "IdleTimerOn");((CatBasket)context).toggleAdPosition(false);}});
    	isIdleTimerDisabled = val;
    }
    
    /**
     * Writes the same six keys the constructor reads; commit writes them synchronously.
     */
    public void saveState() {
        SharedPreferences mPrefs = context.getSharedPreferences("com.calreza.CatBasket.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
		
		mPrefsEditor.putFloat(String.format("%d", 0), soundVolume);
		mPrefsEditor.putFloat(String.format("%d", 1), musicVolume);
		mPrefsEditor.putBoolean(String.format("%d", 2), soundOn);
		mPrefsEditor.putBoolean(String.format("%d", 3), musicOn);
		mPrefsEditor.putInt(String.format("%d", 4), records[0]);
		mPrefsEditor.putInt(String.format("%d", 5), earnedCoins);
		
		mPrefsEditor.commit();
	}
    
  
	/**
	 * Pausing leaves musicStarted set, so resume restarts only music that was playing.
	 */
	public void pause() {
		if (audioPlayer != null) 
			audioPlayer.pause();
	}
  
	public void resume() {
		if (audioPlayer != null && musicStarted) 
			audioPlayer.start();		
	}
      
	/**
	 * Starts an endlessly repeating stream only when none is tracked for this sound, so calling it
	 * on every tick does not stack copies.
	 */
	public void loopSound(int sound) {
		if (stopRefs[sound] == 0)
			try {
				if (soundOn())
					stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, -1, 1.0f);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
	}
	      
	/**
	 * Clears the stream ID so that a later loopSound can start the sound again.
	 */
	public void stopSound(int sound) {
		if (stopRefs[sound] != 0) {
			try {
				soundPool.stop(stopRefs[sound]);
				stopRefs[sound] = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	      
	/**
	 * Skips the sound if it last played less than its minimum gap ago; pitch is passed as the
	 * SoundPool playback rate.
	 */
	public void playSound(int sound, float pitch) {
		if (soundOn() && timer - soundTimers[sound] >= minRepeatTimes[sound]) {
			stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, pitch);
			soundTimers[sound] = timer;
		}
	}
	
	public void playSound(int sound) {
		if (soundOn() && timer - soundTimers[sound] >= minRepeatTimes[sound]) {
			stopRefs[sound] = soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, 1.0f);
			soundTimers[sound] = timer;
		}
	}
		
	/**
	 * Picks textures by display width: above 480 uses the 2x set, 321 to 480 uses a 480 set drawn
	 * at 0.75 scale, and 320 or less uses the small set.
	 */
	public void loadTextures(GL10 gl) {	
		openGL = gl;
		
		Texture2D new_mainTexture, new_specialTexture; 
		
		boolean isResuming = false;
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		
		if (screenWidth > 320) {
			if (screenWidth > 480) {
				new_mainTexture = new Texture2D(R.drawable.main_texture2x, gl, context, false, false);
				new_specialTexture = new Texture2D(R.drawable.special_texture, gl, context, false, false);
			}
			else {
				new_mainTexture = new Texture2D(R.drawable.main_texture2x_480, gl, context, false, false);
				new_mainTexture.textureMatrixScale = 0.75f;
				new_specialTexture = new Texture2D(R.drawable.special_texture, gl, context, false, false);
			}
		}
		else {
			new_mainTexture = new Texture2D(R.drawable.main_texture2x_small, gl, context, false, false);
			new_specialTexture = new Texture2D(R.drawable.special_texture_small, gl, context, false, false);				
		}
		
		// Existing textures mean the GL context was recreated. The existing Texture2D objects keep
		// their identity and take the new GL names, so views holding them stay valid, while the
		// temporary objects get -1.
		if (mainTexture != null) {
			isResuming = true;	//Returning from a suspension, we need to restore OpenGL bindings
			mainTexture.name = new_mainTexture.name;
			new_mainTexture.name = -1;
		}
		else
			mainTexture = new_mainTexture;
		
		if (specialTexture != null) {
			specialTexture.name = new_specialTexture.name;
			new_specialTexture.name = -1;
		}
		else specialTexture = new_specialTexture;
		
	
		storeTexture = null;
		
		if (isResuming)
			ViewManager.getInstance().returnFromBackground();
	}
	
	/**
	 * Seeds the frame array from stored state. Volumes become integer thousandths, so 0.8 becomes
	 * 800.
	 */
	public void initFrameSettings() {
		//Copy stuff to frame array
		frameSettings[SOUND_COUNT + FRAME_RECORD1] = records[0];
		frameSettings[SOUND_COUNT + FRAME_COMMAND] = 0;
		frameSettings[SOUND_COUNT + FRAME_COINBONUS] = coinsToAdd;
		frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS] = earnedCoins;
		
		frameSettings[SOUND_COUNT + FRAME_VOLUME] = (int)(soundVolume * 1000);
		frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] = (int)(musicVolume * 1000);
	}
	
	/**
	 * Handles the frame array once per tick. It applies volume changes, plays triggered sounds,
	 * syncs the screen-awake flag, runs at most one command, and copies the record and coins back.
	 */
	public void update(float interval) {
		timer += interval;
		
		// Thousandths convert back to a volume, e.g. 500 gives 0.5; a mismatch means the game
		// changed the volume.
		if (soundVolume != frameSettings[SOUND_COUNT + FRAME_VOLUME] * 0.001f)
			setSoundVolume(frameSettings[SOUND_COUNT + FRAME_VOLUME] * 0.001f);
		if (musicVolume != frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] * 0.001f)
			setMusicVolume(frameSettings[SOUND_COUNT + FRAME_MUSIC_VOLUME] * 0.001f);
		
		for (int i = 0; i < SOUND_COUNT; i++) {
			// The slot wheel loops while its slot is nonzero and stops when the slot returns to 0.
			// SOUND_COLLECTION2 is never triggered from here.
			if (i == SOUND_SLOTWHEEL) {
				if (frameSettings[i] != 0)
					loopSound(i);
				else stopSound(i);
			}
			else if (i != SOUND_COLLECTION2) {
				// A value of 1 plays at normal pitch, and a higher value raises the pitch. For
				// example, a bounce at 3 plays at 0.9 + 0.05 = 0.95, and any value above 12 plays
				// at 1.4.
				if (frameSettings[i] != 0) {
					int useSound = i;
					float basicPitch = 0.9f;
					// Collections start at 1.0 and add 0.05 per step both here and below, so 5
					// gives 1.0 + 0.15 + 0.15 = 1.3. From 12 onward the HIGH sound is used, and
					// half the time the ALT variant replaces it.
					if (i == SOUND_COLLECTION) {
						basicPitch = 1.0f;
						if (frameSettings[i] - 2 >= 10) {
							basicPitch += (frameSettings[i] - 12) * 0.05f;
							useSound++;	//Use a special sound for high consecutive collections
						}
						else
							basicPitch += (frameSettings[i] - 2) * 0.05f;
						if (Math.random() > 0.5f)
							useSound += 2;
					}
					
					if (frameSettings[i] > 1) {
						if (frameSettings[i] > 12)
							basicPitch = 1.4f;
						else basicPitch += (frameSettings[i] - 2) * 0.05f; //Raise pitch
						playSound(useSound, basicPitch);
					}
					else playSound(useSound);
				}
			}
		}
		
		// Calls through only on a change, because each call posts work to the UI thread.
		boolean needsIdleTimerDisabled = frameSettings[SOUND_COUNT + FRAME_IDLE] != 0;
		if (needsIdleTimerDisabled != isIdleTimerDisabled)
			idleTimerDisabled(needsIdleTimerDisabled);			
		
		records[0] = frameSettings[SOUND_COUNT + FRAME_RECORD1];
		
		// Each command runs once and then its slot is cleared; unknown values are cleared without
		// any action.
		if (frameSettings[SOUND_COUNT + FRAME_COMMAND] != 0) {
			switch (frameSettings[SOUND_COUNT + FRAME_COMMAND]) {
			case 1:	//More Games
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData (Uri.parse("http://market.android.com/search?q=pub:Example+Studio"));
				context.startActivity(i);
				break;
			case 3:
				((CatBasket)context).turdPolished(frameSettings[SOUND_COUNT + FRAME_COMMANDDATA]);
				break;
			case 5:
				// With interstitial 2, each request has even odds, and the third request in a row
				// is forced (requests reaches 2). With any other value, the first request after an
				// ad is always skipped; after that the odds are 1 in interstitial until requests
				// reaches interstitial.
				if ((Math.random() < 1.0f / interstitial || requests >= interstitial) && (interstitial == 2 || requests >= 1)) {
					((CatBasket)context).requestAd();
					requests = 0;
				}
				else requests++;
				break;
			case 6:
				// A nonzero data slot selects the doubler video.
				if (frameSettings[SOUND_COUNT + FRAME_COMMANDDATA] != 0)
					((CatBasket)context).adColonyDoublerVideo();
				else
					((CatBasket)context).adColonyVideo();
				break;
			case 8: //FaceBook
				Intent fb = new Intent(Intent.ACTION_VIEW);
				fb.setData (Uri.parse("http://m.facebook.com/examplestudio?v=feed"));
				context.startActivity(fb);
				break;
			}
			frameSettings[SOUND_COUNT + FRAME_COMMAND] = 0;
		}
		
		coinsToAdd -= frameSettings[SOUND_COUNT + FRAME_COINBONUS];
		// records[0] and earnedCoins are taken from the frame on every tick, so between
		// initFrameSettings and saveState the frame array holds the live values.
		earnedCoins = frameSettings[SOUND_COUNT + FRAME_EARNEDCOINS];	
	}
	
	/**
	 * Empty, so this object draws nothing itself.
	 */
	public void render(GL10 gl) {
	}


}
