/*
 * Plays short effects from a SoundPool held by a singleton. loadSounds builds a four-stream pool
 * on the music stream and loads seven samples into soundIds, and ensureLoaded calls it when the
 * pool or AudioManager is missing. The index into soundIds is what playSound takes. playSound
 * checks canPlaySound, scales the level to the music stream and records the stream id, so release
 * can stop that stream before freeing the pool.
 */
package com.obbevel.common.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.obbevel.common.GameHost;

public final class SoundEffectPlayer
{
	private GameHost context = null;
	SoundPool soundPool;
	private int[] soundIds;
	AudioManager audioManager;
	int lastSoundId = -1;
	
	private final static SoundEffectPlayer instance = new SoundEffectPlayer();
	
	private SoundEffectPlayer()
	{
		//ensure exactly 1 instance
	}

	public final static SoundEffectPlayer getInstance()
	{
		return instance;
	}
	
	public final void release()
	{
		if (soundPool != null)
		{
			try
			{
				if (lastSoundId != -1)
				{
					soundPool.stop(lastSoundId);
				}
				// release the pool in the background; the thread holds its own reference, as the
				// field is cleared below before it runs
				final SoundPool pool = soundPool;
				// The pool is released on a new thread, so the caller does not wait for it; any
				// failure there is swallowed.
				Thread release = new Thread()
				{
					public void run()
					{
						try
						{
							pool.release();
						}
						catch (Exception e)
						{
						}
					}
				};
				release.start();
			}
			catch (Exception e)
			{
			}
			soundPool = null;
		}
	}
	
	public final void ensureLoaded(GameHost context)
	{
		if (this.soundPool == null || this.audioManager == null || context == null)
		{
			this.loadSounds(context);
		}
	}
	
	public final void loadSounds(GameHost context)
	{
		if (this.soundPool != null)
		{
			// Unlike release, an old pool is freed here synchronously, before the new one replaces
			// it.
			this.soundPool.release();
			this.soundPool = null;
		}
		
		this.context = context;
		this.audioManager = (AudioManager) context.getContext().getSystemService(Context.AUDIO_SERVICE);
		try {

			// Up to four effects sound at once; the last argument is the sample-rate conversion
			// quality, 0 here.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0)
			{
				protected void finalize()
				{
					try
					{
						if (lastSoundId != -1)
						{
							soundPool.stop(lastSoundId);
						}
						super.finalize();
					}
					catch (Exception e)
					{
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
			};
			
			
			//length must always equal with sounds count
			soundIds = new int[7];
			// load returns a sample id at once and decodes in the background, so playing a sample
			// before it has finished loading gives no sound. Each sample is loaded with priority
			// 1.
			soundIds[0] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.GAME_START), 1);
			soundIds[1] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.BLOW), 1);
			soundIds[2] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.FALL_DOWN), 1);
			soundIds[3] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.NO_MOVES), 1);
			soundIds[4] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.GAME_OVER), 1);
			soundIds[5] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.BLOW), 1);
			soundIds[6] = soundPool.load(this.context.getContext(), this.context.getSoundId(SoundEffect.FALL_DOWN), 1);
		}
		catch (Exception e)
		{
		}
	}	
	
	public final void playSound(final int soundId)
	{
		final boolean canPlay = this.canPlaySound();
		if (canPlay)
		{
			try
			{
				float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Effects follow the music stream level: 7 of 15 plays at about 0.47, with
				// priority 1, no loop and normal rate. An index outside 0..6 throws, and the
				// exception is swallowed.
				// play returns the stream id, which stop takes.
				lastSoundId = soundPool.play(soundIds[soundId], (currentVolume / maxVolume), (currentVolume / maxVolume), 1, 0, 1.0f);
			}
			catch (Exception e)
			{
				//do nothing
			}
		}
	}
	
	public final boolean canPlaySound()
	{
		// Unlike MusicPlayer.canPlay, the stream level is not checked here; a level of 0 just
		// plays at volume 0 in playSound.
		return (audioManager != null && soundPool != null && soundIds != null && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && PreferenceManager.getDefaultSharedPreferences(context.getContext()).getBoolean("obbevel.game.canSound", true));
	}
}
