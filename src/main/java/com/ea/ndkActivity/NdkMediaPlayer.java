/*
 * Keeps one MediaPlayer per sound id in a static map shared by all instances. It plays sounds
 * given as paths, or as byte buffers that are first saved to files named by id and format. A path
 * resolves to an APK asset if one opens, and otherwise to a file in the data directory. Every
 * state change is reported to native code through SoundPlayerCallBack. OnPause sets a static
 * paused flag, mutes and releases every player, so Play does nothing until OnResume; players are
 * then rebuilt on demand.
 */
package com.ea.ndkActivity;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.ea.crossActivity.CrossActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

public class NdkMediaPlayer {
	/**
	 * The format constants double as indexes into FORMAT_EXTENTION, and AUDIO_FORMATS_AUTO asks
	 * PlayBuff to detect the format.
	 */
	public static final int AUDIO_FORMATS_AMR = 0;
	public static final int AUDIO_FORMATS_MIDI = 1;
	public static final int AUDIO_FORMATS_MP3 = 2;
	public static final int AUDIO_FORMATS_PCM = 3;
	public static final int AUDIO_FORMATS_AUTO = -1;

	public static final String[] FORMAT_EXTENTION = new String[] { "amr",
			"mid", "mp3", "wav" };

	public static final int EVENT_COMPLETED = 0;
	public static final int EVENT_STOPPED = 1;
	public static final int EVENT_STARTED = 2;
	public static final int EVENT_PAUSED = 3;
	public static final int EVENT_RESUMED = 4;
	public static final int EVENT_RELEASED = 5;

	
	private static final String EXCEPTION_TAG = "NdkMediaPlayer";
	private static TreeMap<Integer, MediaPlayer> _MapPlayers = new TreeMap<Integer, MediaPlayer>();
	private static boolean _paused = false;
	private static float _volume = 1.0f;
	/**
	 * Read once at class initialization, so it holds whatever NdkActivity had stored by then.
	 */
	private static Vibrator _vibrator = NdkActivity.getVibrator();

	/**
	 * Returns the existing player for the id or creates and registers a new one, so each id maps
	 * to at most one player.
	 */
	public MediaPlayer createPlayer(int id) {
		MediaPlayer player = _MapPlayers.get(id);
		if (player == null) {
			player = new MediaPlayer();
			_MapPlayers.put(id, player);
		}
		return player;
	}

	/**
	 * Reverse lookup by identity; returns -1 when the player is no longer in the map, for example
	 * after Release.
	 */
	public int getSoundId(MediaPlayer mp) {
		Iterator<Integer> it = _MapPlayers.keySet().iterator();
		int findKey = -1;
		while (it.hasNext()) {
			Integer key = it.next();
			MediaPlayer value = _MapPlayers.get(key);
			if (value == mp) {
				findKey = key;
				break;
			}
		}
		return findKey;
	}

	/**
	 * A path counts as an asset only if the asset manager can open it; any failure sends the
	 * caller to the data directory instead.
	 */
	private boolean _IsAsset(String path) {
		boolean isAsset = false;

		try {
			InputStream is = NdkActivity.getAssetManagerS().open(path);
			if (is != null) {
				is.close();
				isAsset = true;
			} else
				isAsset = false;
		} catch (Exception e) {
			isAsset = false;
		}

		return isAsset;
	}

	private String _GetPathOnCard(String path) {

		return CrossActivity.getDataDirectory() + "/" + path;

	}

	private AssetFileDescriptor _GetAssetStream(String path) {
		AssetFileDescriptor afd = null;
		try {
			afd = NdkActivity.getAssetManagerS().openFd(path);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when _GetAssetStream for audio file "
					+ path);
		}
		return afd;
	}

	/**
	 * A null descriptor from _GetAssetStream, or any open error, lands in this catch and is only
	 * logged.
	 */
	private void _SetDataSource(MediaPlayer player, String path) {
		try {
			if (_IsAsset(path)) {
				AssetFileDescriptor afd = _GetAssetStream(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				FileInputStream fis = new FileInputStream(_GetPathOnCard(path));
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG,
					"error when set Data source for audio file " + path);
		}
	}

	public void Prepare(int soundId, String path) {
		try {
			MediaPlayer player = createPlayer(soundId);
			// reset returns a reused player to the idle state so it can take a new source. The
			// order of reset, then source, then prepare follows MediaPlayer's state rules.
			player.reset();
			_SetDataSource(player, path);
			player.prepare();
			player.setOnCompletionListener(new MPCallback());

		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when prepare audio file " + path);
		}
	}

	/**
	 * Rewinds, applies the current volume and starts. It returns true only if every step
	 * succeeded, which tells Play whether it must rebuild the player.
	 */
	private boolean _PlayHelper(MediaPlayer player, String path,
			boolean looping) {
		boolean success = false;
		try {
			player.setLooping(looping);
			player.setVolume(_volume, _volume);
			player.seekTo(0);
			player.start();
			player.setOnCompletionListener(new MPCallback());
			success = true;
			int soundId = getSoundId(player);
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_STARTED);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when _Play audio file " + path);
		}
		return success;
	}
	
	/**
	 * Compares the leading bytes with the MIDI header, an ID3 tag and two MP3 frame patterns.
	 * Anything else counts as PCM, and AMR is never chosen. A buffer shorter than 4 bytes makes
	 * arraycopy throw, which PlayBuff's catch logs.
	 */
	private int _DetectFormat(byte[] data){
	
		byte[] MP3_1 = {(byte)(0xff), (byte)(0xfb)};  //mp3 2
		byte[] MP3_2 = {(byte)(0xff), (byte)(0xfa)};  //mp3 3
		byte[] ID3 = "ID3".getBytes();       //mp3 with ID3 heading
		byte[] MTHD = "MThd".getBytes();     //midi 1
	
		byte[] data2 = new byte[2];
		byte[] data3 = new byte[3];
		byte[] data4 = new byte[4];
		
		System.arraycopy(data, 0 , data2 , 0, 2);
		System.arraycopy(data, 0 , data3 , 0, 3);
		System.arraycopy(data, 0 , data4 , 0, 4);
	
		int audioFormat = AUDIO_FORMATS_PCM;
		if ( Arrays.equals(data4, MTHD) ) audioFormat = AUDIO_FORMATS_MIDI;
		else if (Arrays.equals(data3, ID3)) audioFormat = AUDIO_FORMATS_MP3;
		else if (Arrays.equals(data2, MP3_1) || Arrays.equals(data2, MP3_2)) audioFormat = AUDIO_FORMATS_MP3;
		
		return audioFormat;
	}

	public void PlayBuff(int soundId, byte[] buff, int length, int format, boolean looped) {
		try {

			if(format == AUDIO_FORMATS_AUTO)
				format = _DetectFormat(buff) ;
			
			// For example, id 7 with MP3 gives 7.mp3; a format outside 0..3 throws and is only
			// logged.
			String filename = String.valueOf(soundId) + "." + FORMAT_EXTENTION[format];
			String fullpath = _GetPathOnCard(filename);
			
			File file = new File(fullpath);
			// The file is written only when it is missing, so a later buffer with the same id and
			// format plays the earlier file.
			if (!file.exists())
			{
				// Without mounted storage the buffer goes to the internal files folder, which is
				// also the data directory if storage was unmounted at its first lookup.
				if (CrossActivity.IsExternalAvaible()) {
					OutputStream os = new FileOutputStream(file);
			        OutputStream bos = new BufferedOutputStream(os, length);
			        try {
			        	bos.write(buff);
			        } finally {
			        	bos.close();
			        }
				} else CrossActivity.SaveFileToInternal(filename, buff, length);

			}

			Play(soundId, filename, looped);

		} catch (Exception e) {
			Log.e(EXCEPTION_TAG,
					"error when play audio file from a buffer");
		}

	}

	/**
	 * An existing player replays the source it already has, so path matters only when the player
	 * is missing or fails to start and gets rebuilt.
	 */
	public void Play(int soundId, String path, boolean looping) {
		if (_paused) return;
		// search for the recorded player and try to start it, in case of 
		// exeption, create a new one
		MediaPlayer player = _MapPlayers.get(soundId);
		
		boolean preparedSuccess = false;
		if (player != null)
			preparedSuccess = _PlayHelper(player, path, looping);
		
		if (!preparedSuccess) {
			try {
				// if the mp does not exist, create it and try to play
				player = createPlayer(soundId);
				
				player.reset();
				_SetDataSource(player, path);
				player.prepare();
				_PlayHelper(player, path, looping);
			} catch (Exception e) {
				Log.e(EXCEPTION_TAG, "error when try to play audio file " + path);
			}

		}

	}
	/**
	 * Releases and unregisters the player; native code is told EVENT_RELEASED even when no player
	 * existed for the id.
	 */
	public static void Release(int soundId) {
		try {
			MediaPlayer player = _MapPlayers.get(soundId);
			if(player != null) {
				
				player.release();
				player.setOnCompletionListener(null);
			}
			_MapPlayers.remove(soundId);
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_RELEASED);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when release media player ");
		}
	}

	public static void ReleaseAll() {
		try {
			// iterate over a copy, Release removes entries from the map
			for (Integer key : new ArrayList<Integer>(_MapPlayers.keySet())) {
				Release(key);
				}
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when release all media player ");
		}
	}
	
	/**
	 * Pausing and rewinding keep the player in the map, so the next Play restarts it without
	 * rebuilding.
	 */
	public static void Stop(int soundId) {
		try {
			MediaPlayer player = _MapPlayers.get(soundId);
			if(player != null) {
				player.pause();
				player.seekTo(0);
			}
		    System.gc();
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_STOPPED);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when audio file ");
		}
	}

	/**
	 * The flag is set first so that Play ignores requests. The zero volume stays stored in _volume
	 * until OnResume sets it back to 1.
	 */
	public static void OnPause() {
		_paused = true;
		SetVolume(0);
		ReleaseAll();
	}

	/**
	 * Released sounds are not restarted here; the next Play for each id builds a new player.
	 */
	public static void OnResume() {
		_paused = false;
		SetVolume(1);
	}
	
	
	public void Pause(int soundId) {
		try {
			MediaPlayer player = _MapPlayers.get(soundId);
			player.pause();
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_PAUSED);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when pause audio file ");
		}
	}

	public void Resume(int soundId) {
		try {
			MediaPlayer player = _MapPlayers.get(soundId);
			player.start();
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_RESUMED);
		} catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when resume audio file ");
		}
	}

	/**
	 * Only players that are playing now change; the others pick up _volume on their next start.
	 */
	public static void SetVolume(float volume) {
		try {
			for (MediaPlayer mp : _MapPlayers.values()) {
				if (mp != null && mp.isPlaying()) {
					mp.setVolume(volume, volume);
				}
			}
			_volume = volume;
		}
		catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when change volume");
		}
	}
	
	public void Vibrate(int duration) {
		try {	
			_vibrator.vibrate(duration);
		} 
		catch (Exception e) {
			Log.e(EXCEPTION_TAG, "error when try to vibrate");		
		}
		

	}

	/**
	 * An inner class so it can reach getSoundId; it reports EVENT_COMPLETED for the id of the
	 * finished player.
	 */
	public class MPCallback implements MediaPlayer.OnCompletionListener {

		public synchronized void onCompletion(MediaPlayer mp) {
			// Callback to sound manager
			int soundId = getSoundId(mp);
			NativeMethods.SoundPlayerCallBack(soundId, EVENT_COMPLETED);

		} // onCompletion

	} // class MPCallback
}
