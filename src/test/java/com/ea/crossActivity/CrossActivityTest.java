/*
 * Checks CrossActivity's path helpers against a cc4 activity launched under Robolectric: finding
 * the APK by package name, where the data folder goes for each external storage state, and writing
 * part of a buffer to the internal files dir. Every test first clears the cached data folder name,
 * so the folder is worked out again for that test's own files dir.
 */
package com.ea.crossActivity;

import android.os.Environment;

import com.ea.cc4.cc4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CrossActivityTest {
	cc4 activity;

	/** The data folder is computed once per process, but each test has its own files dir. */
	public static void forgetDataFolder() {
		// Setting the static name to null makes the next getDataDirectory() call compute the
		// folder again; NdkActivityTest reuses this through resetProcessState.
		CrossActivity._dataFolderName = null;
	}

	@Before
	public void launch() {
		forgetDataFolder();
		// setup() takes the activity through create, start and resume, so its start-up has run
		// before each test body.
		activity = Robolectric.buildActivity(cc4.class).setup().get();
	}

	@Test
	public void apkPathIsFoundByPackageNameAndAnUnknownOneAborts() {
		assertTrue(new File(activity.getApkFilePath()).isFile());
		// An unknown package name must make the lookup throw; the finally block restores the real
		// name so later calls find the APK again.
		activity.SetAppName("com.ea.unknown");
		try {
			activity.getApkFilePath();
			fail();
		} catch (RuntimeException expected) {
		} finally {
			activity.SetAppName("com.ea.cc4");
		}
	}

	@Test
	public void dataFolderIsInternalWithoutMountedStorageAndComputedOnce() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(CrossActivity.IsExternalAvaible());
		// Read-only storage counts as unavailable, so the internal files dir is used; after the
		// state turns mounted the same path comes back, because the name was already computed.
		assertEquals(activity.getFilesDir().getPath(), CrossActivity.getDataDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(activity.getFilesDir().getPath(), CrossActivity.getDataDirectory());
	}

	@Test
	public void dataFolderIsMadeOnMountedExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		forgetDataFolder();
		assertTrue(CrossActivity.IsExternalAvaible());
		// Expected folder is Android/Data/<package> under the external storage root, and it must
		// have been created.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/Data/com.ea.cc4");
		assertEquals(folder.getAbsolutePath(), CrossActivity.getDataDirectory());
		assertTrue(folder.isDirectory());
	}

	@Test
	public void saveFileToInternalWritesTheGivenLength() throws Exception {
		// Only the first 3 of the 4 bytes are written, so the file holds {1, 2, 3}.
		CrossActivity.SaveFileToInternal("saved.bin", new byte[] { 1, 2, 3, 4 }, 3);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(activity.getFilesDir(), "saved.bin").toPath()));
	}
}
