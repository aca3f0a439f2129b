/*
 * Plays one looping background track through a singleton whose MediaPlayer is static, so the
 * static pause, stop and releasePlayer act on the same player as the instance methods. init, or
 * the first start call, stores the host and the AudioManager; until then canPlay is false and
 * nothing plays. Every start path checks canPlay, which reads the music stream level, the ringer
 * mode and two shared preferences. stopIfMuted releases the player, and resumeIfVolumeRestored
 * rebuilds it, as the music stream level changes.
 */
package com.obbevel.common.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.obbevel.common.GameHost;

public final class MusicPlayer
{
	private static final MusicPlayer instance = new MusicPlayer();
	private GameHost context;
	private static MediaPlayer mediaPlayer = null;
	int musicResource = -1;
	int lastResource = -1;
	AudioManager audioManager;
	
	private MusicPlayer()
	{
	}
	
	/**
	 * Can is used if you want to start with preloading a song without playing it
	 */
	public final void init(GameHost context, int musicResource)
	{
		this.context = context;
		this.musicResource = musicResource;

		this.audioManager = (AudioManager) context.getContext().getSystemService(Context.AUDIO_SERVICE);
	}
	
	public final void setResourceAndPlay(int resId)
	{
		this.musicResource = resId;
		startPlayback();
	}
	
	public final void startPlayback()
	{
		// A track already playing while canPlay holds is left running, so setResourceAndPlay with
		// a new resource does not switch tracks then; otherwise any old player is released and a
		// new one is built.
		if (canPlay() && audioManager != null && mediaPlayer != null && mediaPlayer.isPlaying())
		{
			//do nothing
		}
		else
		{
			if (musicResource != -1)
			{
				MusicPlayer.releasePlayer();
				if (canPlay() && context != null)
				{
					mediaPlayer = MediaPlayer.create(context.getContext(), musicResource);
					if (mediaPlayer != null)
					{
							try
							{
								mediaPlayer.setLooping(true);
								// The preference is a percentage: the default 20 gives 0.2f on
								// both channels.
								mediaPlayer.setVolume(getMusicVolume() / 100.0f, getMusicVolume() / 100.0f);
								mediaPlayer.start();
							}
							catch (Exception e)
							{
								//do nothing
							}
					}
				}
			}
		}
	}
	
	private boolean canPlay()
	{
		// audioManager is tested first, so before init this returns false without touching the
		// null context.
		return audioManager != null && (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && (getMusicVolume() > 0) && PreferenceManager.getDefaultSharedPreferences(context.getContext()).getBoolean("obbevel.game.canSound", true);
	}
	
	private int getMusicVolume()
	{
		return PreferenceManager.getDefaultSharedPreferences(context.getContext()).getInt("obbevel.game.canMusic", 20);
	}
	
	public static void releasePlayer()
	{		
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying()) 
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
		
	public static void pause()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}
		
	public final void start(GameHost context, int idMusic)
	{
		if (idMusic != -1)
		{		
			if (audioManager == null) // init only when not initialised yet
			{
				this.init(context, idMusic);
			}
			if (canPlay())
			{
				// An existing player, such as one left by pause, is resumed as it is, and idMusic
				// only chooses the track when a new player is created.
				if (mediaPlayer == null)
				{
					try
					{
						mediaPlayer = MediaPlayer.create(context.getContext(), idMusic);
					}
					catch (Exception e)
					{
					}
					if (mediaPlayer != null)
					{
						mediaPlayer.setLooping(true);
					}
				}
				if (mediaPlayer != null)
				{
					mediaPlayer.setVolume(getMusicVolume() / 100.0f, getMusicVolume() / 100.0f);
					mediaPlayer.start();
				}
			}
		}
	}
	
	public static void stop()
	{
		releasePlayer();
	}
	
	public static MusicPlayer getInstance()
	{
		return instance;
	}
	
	public final void stopIfMuted()
	{
		if (audioManager != null && mediaPlayer != null && mediaPlayer.isPlaying() && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0.0f)
		{
			releasePlayer();
		}
	}

	public final void resumeIfVolumeRestored(int idMusic)
	{
		if (audioManager != null && ((mediaPlayer != null && !mediaPlayer.isPlaying()) || mediaPlayer == null) && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0.0f)
		{
			this.setResourceAndPlay(idMusic);
		}
	}
}
