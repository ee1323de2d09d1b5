/*
 * Plays game sounds on two engines: a looping background track through the shared AudioMediaPlayer
 * and short effects through a lazily built SoundPool. play packs its arguments into a Bundle and
 * posts them to a private handler thread. handleMessage looks up an already-cached file through
 * GameDownloader and passes it to a pool job that starts the MediaPlayer or SoundPool. SoundPool
 * loads complete asynchronously, so sample ids are tracked in loadingHash until the completion
 * listener moves them to poolloaded and plays them. A status field, written under this object's
 * lock, governs pause, resume, stop and the volume-driven pause.
 */
package com.jalnovik.module.gamecenter.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnovik.component.sound.AudioMediaPlayer;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class GameSoundPlayer implements Handler.Callback,IGameDownloader.GameDownListener,IGameSoundPlayer{

	private AudioMediaPlayer mMediaPlayer = null;
	private SoundPool soundPool = null;
	/**
	 * URL of the looping background track; onLoad compares incoming URLs against it to pick the
	 * MediaPlayer path.
	 */
	private String bg_url = null;
	private final String TAG = "GameSoundPlayer";
	private final int LOOP_PLAY = -1;
	private final int SOUNDPOOL_PLAY = 0;
	/**
	 * Sample id of the most recent SoundPool load. Only a completion for this id triggers
	 * playback; other completions are ignored and their loadingHash entries stay.
	 */
	private int waitingPlaySound = -1;
	/**
	 * Holds one of the STATUS values: -1 stopped, 0 paused by pause(), 1 playing, 2 loaded and
	 * waiting to start, 3 paused because the volume is zero.
	 */
	private int status = -1;
	private final int STATUS_PLAYING = 1;
	private final int STATUS_LOADED = 2;
	private final int STATUS_PAUSE = 0;
	private final int STATUS_STOP = -1;
	private final int STATUS_PAUSE_VOLUME_NONE = 3;
	/**
	 * Maps file path to loaded sample id; loadingHash below maps an in-flight sample id back to
	 * its path.
	 */
	private HashMap<String, Integer> poolloaded = new HashMap<String, Integer>();
	private HashMap<Integer,String> loadingHash = new HashMap<Integer, String>();
	private SoundOnloadWithSoundPool soundLoadListener = null;
	private HandlerThreadEx handler = null;
	private float max_music_volume = 0;
	private float current_music_volume = 0;
	private float sound_pool_volume = 0;
	/**
	 * Loop count used when a sample starts after an asynchronous load or from onLoad; it is set by
	 * play.
	 */
	private int mLoop = 0;
	private final int SOUNDPOOL_MAX_COUNT = 10;
	/**
	 * onVolumeChange runs here so sound_pool_volume is set before any SoundPool play; the handler
	 * thread delivers messages to handleMessage.
	 */
	public GameSoundPlayer(Context context)
	{
		mMediaPlayer = AudioMediaPlayer.getInstance();
		handler = new HandlerThreadEx("GameSoundPlayer", this);
		onVolumeChange(context);
	}
	/**
	 * Holds the player weakly so that the listener registered on SoundPool does not keep the
	 * player reachable.
	 */
	private static class SoundOnloadWithSoundPool implements SoundPool.OnLoadCompleteListener
	{
		private WeakReference<GameSoundPlayer> playReference = null;
		public SoundOnloadWithSoundPool(GameSoundPlayer player) {
			super();
			playReference = new WeakReference<GameSoundPlayer>(player);
		}
		@Override
		public void onLoadComplete(SoundPool sPool, int sampleId, int status) {
			// A status of 0 means the sample loaded; failed loads are ignored.
			if(0 == status)
			{
				GameSoundPlayer player = playReference.get();
				if(player != null && player.waitingPlaySound == sampleId)
				{
					String url = null;
					synchronized(player)
					{
						if(player.loadingHash.containsKey(sampleId))
						{
							url = player.loadingHash.get(sampleId);
						}
						// Moving the entry from loading to loaded lets later requests for the same
						// path play immediately.
						player.loadingHash.remove(sampleId);
						player.poolloaded.put(url, sampleId);
						QZLog.i("GameSoundPlayer", "play sound:"+url);
					}
					// Starts the sample with mLoop after the lock is released.
					player.doPlay(sampleId);

				}
				
			}
		}
		
	}
	private SoundOnloadWithSoundPool getSoundLoadListener()
	{
		if(soundLoadListener == null)
		{
			soundLoadListener = new SoundOnloadWithSoundPool(this);
		}
		return soundLoadListener;
	}
	private SoundPool getSoundPool()
	{
		if(soundPool == null)
		{
			// Built on first use with room for 10 streams on the music stream; stopSound nulls it,
			// so the next use builds a fresh pool.
			soundPool  = new SoundPool(SOUNDPOOL_MAX_COUNT,  AudioManager.STREAM_MUSIC, 3);
			soundPool.setOnLoadCompleteListener(getSoundLoadListener());
		}
		return soundPool;
	}
	@Override
	public void play(String bid, String urlPath, int loop, int type, IGameDownloader loader) {
		Bundle data = new Bundle();
		data.putString("bid", bid);
		data.putString("url", urlPath);
		data.putInt("loop", loop);
		data.putInt("type", type);
		if(Build.VERSION.SDK_INT >= 19)
		{
			// For example, a loop of 2 becomes an mLoop of 3 on API 19 and above, and stays 2
			// below API 19.
			if(loop != -1) // on API 19+ a finite loop count is raised by one
			{
				mLoop = loop == -1 ? loop : (loop+1);
			}
		}else
		{
			mLoop = loop;
		}
		Message msg = new Message();
		msg.obj = loader;
		msg.setData(data);
		handler.getHandler().sendMessage(msg);
	}
	/**
	 * Records the background URL when looping, then asks the downloader for the file with this
	 * player as listener; for a cached file onLoad runs immediately on the calling thread.
	 */
	private void doPlay(final String bid,final String url,final int loop,final GameDownloader loader)
	{
		if(loop == LOOP_PLAY)
		{
			bg_url = url;
		}
		if(loader instanceof GameDownloader)
		{
			GameDownloader game = GameDownloader.class.cast(loader);
			game.download(url, bid, false, this);
		}
	}
	/**
	 * A loop of -1 routes to the MediaPlayer, which only starts when status is LOADED; any other
	 * loop goes to SoundPool.
	 */
	private void doPlay(String realPath,int loop)
	{
		if(realPath != null)
		{
			if(LOOP_PLAY == loop)
			{
				synchronized (this) {
					AudioMediaPlayer player = mMediaPlayer;
					if(status == STATUS_LOADED)
					{
						if(player != null)
						{
							QZLog.i(TAG, "play with:MediaPlayer");
							player.start(realPath);				
							player.setLooping(true);
							changeStatus(STATUS_PLAYING);
						}
					}
				}

			}else
			{
				QZLog.i(TAG, "play with:SoundPool");
				int soundId = -1;
				synchronized (this) {
					if(poolloaded.containsKey(realPath))
					{
						soundId = poolloaded.get(realPath);
					}
				}
				if(soundId >= 0)
				{
					doPlay(soundId,loop);
				}else
				{
					//TODO not support now
					if(poolloaded.size() >= SOUNDPOOL_MAX_COUNT)
					{
						synchronized (this) {
							final Set<String> keys = poolloaded.keySet();
							final String lastKey = (String)keys.toArray()[keys.size() - 1];
							soundId = poolloaded.remove(lastKey);
						}
						getSoundPool().unload(soundId);
					}
					// load returns before decoding ends; recording the id as waiting lets the
					// completion listener play it.
					waitingPlaySound = getSoundPool().load(realPath, 1);
					synchronized (this) {
						loadingHash.put(waitingPlaySound, realPath);
					}
				}
				
			}
			
		}
	}
	
	/**
	 * only can we used of SOUNDPOOL_PLAY mode
	 * @param soundId
	 */
	private void doPlay(int soundId)
	{
		// A zero volume plays nothing; priority 1 and rate 1f are passed with mLoop.
		if(sound_pool_volume > 0)
		{
			getSoundPool().play(soundId, sound_pool_volume, sound_pool_volume, 1, mLoop, 1f);
		}
		
	}
	
	private void doPlay(int soundId,int loop)
	{
		if(sound_pool_volume > 0)
		{
			getSoundPool().play(soundId, sound_pool_volume, sound_pool_volume, 1, loop, 1f);
		}
	}
	
	@Override
	public void onLoad(String bid,String url,String realPath,int result) {
		// The background track is recognised only when the URL matches bg_url and mLoop is -1; it
		// is then marked loaded so the MediaPlayer branch will start it.
		if(url != null && bg_url != null && url.equals(bg_url) && mLoop == LOOP_PLAY)
		{
			changeStatus(STATUS_LOADED);
			doPlay(realPath, LOOP_PLAY);
		}else
		{
			doPlay(realPath, mLoop);
		}
	}
	/**
	 * 
	 * @param realPath
	 * @param type 0:MediaPlayer 1:SoundPool
	 * @param loop
	 */
	private void onLoad(final String realPath,final int type,final int loop)
	{
		 // Runs playback on the shared thread pool, off the handler thread; type 0 sets LOADED
		 // first because the MediaPlayer branch requires it.
		 PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>(){
			@Override
			public Object run(ThreadPool.JobContext jobContext) {
				if(type == 0)
				{
					changeStatus(STATUS_LOADED);
					doPlay(realPath, type, loop);
				}else
				{
					doPlay(realPath, type, loop);
				}
				return null;
			}
		});
	}
	/**
	 * type 0 plays through MediaPlayer, type 1 through SoundPool
	 */
	private void doPlay(String realPath,int type,int loop)
	{
		// A null path, which is what handleMessage passes for an uncached file, does nothing.
		if(realPath != null)
		{
			if(0 == type)
			{
				synchronized (this) {
					AudioMediaPlayer player = mMediaPlayer;
					if(status == STATUS_LOADED)
					{
						if(player != null)
						{
							QZLog.i(TAG, "play with:MediaPlayer");
							player.start(realPath);				
							player.setLooping(true);
							changeStatus(STATUS_PLAYING);
						}
					}
				}

			}else if(1 == type)
			{
				QZLog.i(TAG, "play with:SoundPool");
				int soundId = -1;
				synchronized (this) {
					if(poolloaded.containsKey(realPath))
					{
						soundId = poolloaded.get(realPath);
					}
				}
				if(soundId >= 0)
				{
					// Plays with mLoop rather than this method's loop argument.
					doPlay(soundId);
				}else
				{
					//TODO not support now
					if(poolloaded.size() >= SOUNDPOOL_MAX_COUNT)
					{
						synchronized (this) {
							final Set<String> keys = poolloaded.keySet();
							final String lastKey = (String)keys.toArray()[keys.size() - 1];
							soundId = poolloaded.remove(lastKey);
						}
						getSoundPool().unload(soundId);
					}
					waitingPlaySound = getSoundPool().load(realPath, 1);
					synchronized (this) {
						loadingHash.put(waitingPlaySound, realPath);
					}
				}
				
			}
			
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the players and stops the handler thread if the object is finalized without
		// release having been called.
		release();
		QZLog.i("GameSoundPlayer", "finalize");
	}
	@Override
	public boolean handleMessage(Message msg) {
		QZLog.i(TAG, "handleMessage:play sound");
		Bundle data = msg.getData();
		GameDownloader loader = null;
		Object object = msg.obj;
		// Any other object in msg.obj, including null, ends the request with an error log.
		if(object instanceof GameDownloader)
		{
			loader = GameDownloader.class.cast(object);
		}
		if(loader == null)
		{
			QZLog.e(TAG, "handleMessage:play sound loader==null");
			return false;
		}
		if(data != null && data.size() > 0 )
		{
			final String bid = data.getString("bid");
			final String url = data.getString("url");
			final int type = data.getInt("type");
			final int loop = data.getInt("loop");
			// A loop of -1 marks this URL as the background track.
			if(loop == LOOP_PLAY)
			{
				bg_url = url;
			}
			if(QZLog.isDebug())
			{
				QZLog.i(TAG, "handleMessage:play sound bid=" + bid + ",url=" + url + ",type=" + type
						+ ",loop=" + loop);
			}
			// getCacheFilePath returns only existing files and never downloads, so a URL that is
			// not yet cached plays nothing on this path.
			onLoad(loader.getCacheFilePath(url, bid), type, loop);
		}else{
			QZLog.e(TAG, "handleMessage:play sound bundle invalid");
		}
		return false;
	}
	private void pauseWhenVolumeNone()
	{
		// Pauses only while playing; status 3 lets a later non-zero volume resume playback.
		if(status == STATUS_PLAYING)
		{
			if(mMediaPlayer != null)
			{
				mMediaPlayer.pause();
				changeStatus(STATUS_PAUSE_VOLUME_NONE);
			}
		}
	}
	@Override
	public void pause()
	{
		if(status == STATUS_PLAYING)
		{
			if(mMediaPlayer != null)
			{
				mMediaPlayer.pause();
				changeStatus(STATUS_PAUSE);
			}
		}
	}
	@Override
	public void resume()
	{
		// Resumes from either pause state, so a volume change can also resume a track paused by
		// pause().
		if((status == STATUS_PAUSE || status == STATUS_PAUSE_VOLUME_NONE) && mMediaPlayer != null)
		{
			mMediaPlayer.resume();
			changeStatus(STATUS_PLAYING);
		}
	}
	@Override
	public void stopBackSound()
	{
		if(status != STATUS_STOP)
		{
			if(mMediaPlayer != null)
			{
				mMediaPlayer.stop();
				changeStatus(STATUS_STOP);
			}
		}
	}
	@Override
	public void stopSound()
	{
		// Clears loaded samples and frees the pool; loadingHash entries remain.
		synchronized(this)
		{
			if(poolloaded != null){
				poolloaded.clear();
			}
			if(soundPool != null)
			{
				soundPool.release();
				soundPool = null;
			}
		}
		
	}
	@Override
	public void release()
	{
		// Tears down in order: SoundPool, then MediaPlayer, then the handler thread. With
		// mMediaPlayer null, later pause, resume and stop calls do nothing.
		stopSound();
		synchronized(this)
		{
			if(mMediaPlayer != null)
			{
				mMediaPlayer.release();
				
			}
			mMediaPlayer = null;
		}
		handler.stop();
		QZLog.i(TAG, "soundPool release");
	}
	private void changeStatus(int status)
	{
		synchronized (this) {
			this.status = status;
		}
	}
	@Override
	public void onVolumeChange(Context context)
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		max_music_volume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		current_music_volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// For example, a current volume of 5 with a maximum of 15 gives 0.333 for SoundPool. A
		// current volume of 0 pauses the background track and makes SoundPool plays skip.
		sound_pool_volume = current_music_volume / max_music_volume;
		if(current_music_volume == 0){
			pauseWhenVolumeNone();
		}else
		{
			resume();
		}
		
	}
}
