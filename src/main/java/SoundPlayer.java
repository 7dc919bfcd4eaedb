/*
 * Plays short MIDI clips. All five clips in soundPaths are loaded into realized Players when the
 * class is first used, and play starts one by index, stopping the current one first. When setting
 * 1 equals 1, play does nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

	private static final String[] soundPaths={"/snd/intro.mid", "/snd/kick.mid", "/snd/goal.mid", "/snd/tik.mid", "/snd/win.mid"};
	private static Player[] players = new  Player[soundPaths.length];  
	public static Player currentPlayer;  

	static{
		preload(0);
		preload(1);
		preload(2);
		preload(3);
		preload(4);
	}

	public static void play(int i) {
		if (SaveData.getSetting(1) == 1) return;
		stop();
		try{
			// Releasing the previous player's prefetched resources keeps only one clip prefetched;
			// a player being replayed is kept.
			if(currentPlayer!=null && currentPlayer!=players[i])
				currentPlayer.deallocate();
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
		try{
			if(players[i]!=null) {
				currentPlayer = players[i];		
				players[i].realize();
				players[i].prefetch();
				players[i].start();

			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	private static Player loadPlayer(String soundPath) 
	{
		// Returns null on failure, and play skips a null player.
		InputStream in;Player player;
		in = new Object().getClass().getResourceAsStream(soundPath);

		try {
			player = Manager.createPlayer(in,"audio/midi");
			player.realize();
			return player;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void preload(int i)
	{
		// A player loaded before is closed first, so its media resources are freed.
		if(players[i]!=null) players[i].close();
		players[i]=loadPlayer(soundPaths[i]);	
	}

	public final static void stop()
	{
		try
		{

			if(currentPlayer!=null)
			{
				currentPlayer.stop();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
}
