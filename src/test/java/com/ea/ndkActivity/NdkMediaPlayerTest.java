/*
 * Exercises NdkMediaPlayer's sound ids against Robolectric's ShadowMediaPlayer: preparing and
 * playing assets, finding files in the data folder, and saving raw buffers as files named by id
 * and format. Before each test the process state is reset, an activity is launched so the data
 * folder and assets are in place, and ReleaseAll drops players kept from earlier tests.
 * createPlayer(id) gives the tests the player behind an id so its state can be checked.
 */
package com.ea.ndkActivity;

import android.media.MediaPlayer;
import android.os.Environment;

import com.ea.cc4.cc4;
import com.ea.crossActivity.CrossActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NdkMediaPlayerTest {
	NdkMediaPlayer sound = new NdkMediaPlayer();

	@Before
	public void launch() throws Exception {
		NdkActivityTest.resetProcessState();
		Robolectric.buildActivity(cc4.class).setup();
		// Player state is static and outlives each test's activity, so it is cleared here.
		NdkMediaPlayer.ReleaseAll();
	}

	@Test
	public void preparedAssetPlaysPausesResumesStopsAndReleases() {
		// Prepare alone leaves the player in PREPARED, not playing.
		sound.Prepare(1, "beep.wav");
		MediaPlayer player = sound.createPlayer(1);
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
		sound.Play(1, "beep.wav", true);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		sound.Pause(1);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		sound.Resume(1);
		assertTrue(player.isPlaying());
		NdkMediaPlayer.SetVolume(0.5f);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
		// Stop also rewinds the position to 0.
		NdkMediaPlayer.Stop(1);
		assertFalse(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
		NdkMediaPlayer.Release(1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// After Release the player has no id, which getSoundId reports as -1.
		assertEquals(-1, sound.getSoundId(player));
	}

	@Test
	public void unpreparedFileInTheDataFolderIsLoadedAndPlayed() throws Exception {
		// A file never prepared as an asset is found by name in the data folder.
		Files.write(new File(CrossActivity.getDataDirectory(), "music.mp3").toPath(), new byte[] { 1, 2, 3, 4 });
		sound.Play(2, "music.mp3", false);
		MediaPlayer player = sound.createPlayer(2);
		assertTrue(player.isPlaying());
		assertFalse(player.isLooping());
	}

	@Test
	public void bufferIsStoredOnceUnderItsDetectedFormatAndPlayed() throws Exception {
		// The buffer begins with MThd, so automatic detection stores it as 7.mid.
		byte[] midi = "MThd-midi".getBytes();
		sound.PlayBuff(7, midi, midi.length, NdkMediaPlayer.AUDIO_FORMATS_AUTO, true);
		File stored = new File(CrossActivity.getDataDirectory(), "7.mid");
		assertArrayEquals(midi, Files.readAllBytes(stored.toPath()));
		assertTrue(sound.createPlayer(7).isPlaying());
		assertTrue(sound.createPlayer(7).isLooping());
		// A second buffer for id 7 leaves the stored file as it was, yet its looping flag, false,
		// still reaches the player.
		sound.PlayBuff(7, "MThd-other".getBytes(), 10, NdkMediaPlayer.AUDIO_FORMATS_AUTO, false);
		assertArrayEquals(midi, Files.readAllBytes(stored.toPath()));
		assertFalse(sound.createPlayer(7).isLooping());
	}

	@Test
	public void formatIsDetectedFromTheHeaderOrTakenAsGiven() {
		// ID3 and the header bytes 0xff 0xfb both give .mp3 and RIFF gives .wav; an explicit AMR
		// format wins over the RIFF header and gives .amr.
		sound.PlayBuff(10, "ID3tag".getBytes(), 6, NdkMediaPlayer.AUDIO_FORMATS_AUTO, false);
		sound.PlayBuff(11, new byte[] { (byte) 0xff, (byte) 0xfb, 0, 0 }, 4, NdkMediaPlayer.AUDIO_FORMATS_AUTO, false);
		sound.PlayBuff(12, "RIFFwave".getBytes(), 8, NdkMediaPlayer.AUDIO_FORMATS_AUTO, false);
		sound.PlayBuff(13, "RIFFwave".getBytes(), 8, NdkMediaPlayer.AUDIO_FORMATS_AMR, false);
		for (String name : new String[] { "10.mp3", "11.mp3", "12.wav", "13.amr" })
			assertTrue(name, new File(CrossActivity.getDataDirectory(), name).exists());
	}

	@Test
	public void bufferOnMountedExternalStorageGoesToItsDataFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reset after mounting so the data folder is worked out anew for mounted storage.
		NdkActivityTest.resetProcessState();
		sound.PlayBuff(8, "ID3tag".getBytes(), 6, NdkMediaPlayer.AUDIO_FORMATS_AUTO, false);
		File stored = new File(Environment.getExternalStorageDirectory(), "Android/Data/com.ea.cc4/8.mp3");
		assertArrayEquals("ID3tag".getBytes(), Files.readAllBytes(stored.toPath()));
		assertTrue(sound.createPlayer(8).isPlaying());
	}

	@Test
	public void playWhilePausedIsDropped() {
		NdkMediaPlayer.OnPause();
		// The create listener fails the test if any MediaPlayer is made, so Play between OnPause
		// and OnResume must make none; OnResume puts the static state back for later tests.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> fail("a player was made while paused"));
		sound.Play(3, "beep.wav", false);
		NdkMediaPlayer.OnResume();
	}
}
