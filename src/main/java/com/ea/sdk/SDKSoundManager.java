package com.ea.sdk;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the application's sounds from the assets; SDKMIDlet stops them on every pause.
 */
public class SDKSoundManager
{
    private static SDKSoundManager manager = null;

    /**
     * The players that are playing; guarded by itself.
     */
    private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

    public static synchronized SDKSoundManager getManager()
    {
        if (manager == null)
        {
            manager = new SDKSoundManager();
        }
        return manager;
    }

    /**
     * Starts playing an asset; a player that completes is released.
     */
    public void play(String assetName, boolean looping) throws IOException
    {
        AssetFileDescriptor afd = SDKMIDlet.instance.getAssets().openFd(assetName);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.setLooping(looping);
        player.prepare();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                synchronized (players)
                {
                    players.remove(mp);
                }
                mp.release();
            }
        });
        synchronized (players)
        {
            players.add(player);
        }
        player.start();
    }

    /**
     * Stops and releases every sound that is playing.
     */
    public void stopSounds()
    {
        synchronized (players)
        {
            for (MediaPlayer player : players)
            {
                player.stop();
                player.release();
            }
            players.clear();
        }
    }
}
