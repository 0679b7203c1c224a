/*
 * Wraps a streaming video player in a resizable surface view for a game activity and reports
 * player and touch events to one listener as int codes. setPlayVideoPath builds the play
 * parameters bundle, registers the surface callback and the play context, then creates a player
 * that prepares asynchronously. Player state callbacks arrive in videoState; one of them supplies
 * the video size, which drives countShowViewRect and the layout margins. The surface callback
 * releases the player when the surface goes away and recreates it, resuming the saved position,
 * when the surface returns. Every listener call passes -1 as the category.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ReSurfaceView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Iterator;
import java.util.Map;

import org.utils.LetvParamsUtils;
import org.utils.PlayerFactory;

public class Cocos2dxLeVideoView extends ReSurfaceView implements OnPlayStateListener {
	private String TAG = "LETV VideoView";

	/**
	 * Event codes handed to OnVideoEventListener.onVideoEvent; they are this class's own
	 * numbering, not the player's state numbers, which handlePlayerEvent translates into these.
	 */
	private static final int EVENT_PLAYING = 0;
	private static final int EVENT_PAUSED = 1;
	private static final int EVENT_STOPPED = 2;
	private static final int EVENT_COMPLETED = 3;
	private static final int EVENT_TOUCHED = 4;
	private static final int EVENT_PLAY_ERROR = 5;
	private static final int EVENT_PREPARE_COMPLETE = 6;
	private static final int EVENT_FIRST_RENDER = 7;
	private static final int EVENT_BUFFER_START = 8;
	private static final int EVENT_BUFFER_END = 9;
	private static final int EVENT_SEEK_COMPLETE = 10;
	private static final int ERROR_DECODE_ERROR = 11;
	private static final int ERROR_NO_STREAM = 12;
	private static final int EVENT_VIDEO_SIZE = 13;

	private OnVideoEventListener mOnVideoEventListener;

	/**
	 * Playback position saved by stopAndRelease so that createOnePlayer can seek back to it when
	 * the surface is recreated.
	 */
	private long lastposition;

	public interface OnVideoEventListener {
		public void onVideoEvent(int category,int event);
	}
	/**
	 * letv接口参数
	 */
	private String _uuid = "YOUR_LETV_UUID";
	/**
	 * Together with the fields around it, supplies the values that loadDataFromIntent writes into
	 * mBundle; _vuid also selects the proxy setting in initPlayContext.
	 */
	private String _vuid = "";
	private String _checkCode = "";
	private String _playName = "151398";
	private String _userKey = "";
	private boolean _isPanoVideo = false;
	/**
	 * Null whenever no player exists; every public control method checks it, and stopAndRelease
	 * sets it back to null.
	 */
	private ISplayer player = null;

    private String _path = "";
    private PlayContext playContext = null;
    private ILeVideoView videoView = null;
    private Bundle mBundle = null;

	/**
	 * 播放器参数
	 */
	protected int mViewLeft = 0;
	/**
	 * Current view rect in pixels, written by setVideoRect or by countShowViewRect and read by
	 * fixSize when building the layout params.
	 */
	protected int mViewTop = 0;
	protected int mViewWidth = 0;
	protected int mViewHeight = 0;
	private boolean mFullScreenEnable = false;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Screen size in landscape terms, so width is always the larger side; set once in the
	 * constructor.
	 */
	protected int mFullScreenWidth = 0;
	protected int mFullScreenHeight = 0;
	/**
	 * Bars reserved above and below the video in windowed mode; used only by the non-full-screen
	 * branch of countShowViewRect.
	 */
	private int mTopHeight = 0;
	private int mBottomHeight = 0;
	
	/**
	 * 手势识别
	*/
	private GestureDetector mGestureDetector = null;
	/**
	 * cocos2d
	 */
	protected Cocos2dxActivity mCocos2dxActivity = null;
	
	public Cocos2dxLeVideoView(Cocos2dxActivity context, int nID) {
		super(context);
		mCocos2dxActivity = context;
		videoView = this;
		mGestureDetector = new GestureDetector(mCocos2dxActivity, new MyGestureListener());
		DisplayMetrics dm = new DisplayMetrics();
		mCocos2dxActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Keeps the larger side as the width whatever the current orientation; a portrait
		// 1080x1920 display gives width 1920 and height 1080.
		if (dm.widthPixels > dm.heightPixels) {
			mFullScreenWidth = dm.widthPixels;
			mFullScreenHeight = dm.heightPixels;
		} else {
			mFullScreenHeight = dm.widthPixels;
			mFullScreenWidth = dm.heightPixels;
		}
	}

	public void setOnCompletionListener(OnVideoEventListener l) {  
	   mOnVideoEventListener = l;
	}  
	
	@SuppressLint("ClickableViewAccessibility")
	@Override  
	    public boolean onTouchEvent(MotionEvent event){
	        // Returning true below consumes every touch, including ACTION_DOWN, so the gesture
	        // detector keeps receiving the rest of each gesture. ACTION_UP reaches this switch
	        // when the detector does not handle it, which includes a single tap because
	        // onSingleTapUp returns false.
	        if(!mGestureDetector.onTouchEvent(event)){
	            switch(event.getAction()&MotionEvent.ACTION_MASK){  
	            case MotionEvent.ACTION_UP:  
	            	endGesture();  
	            	break;  
	            }
	        }
	        return true;  
	    }
	
	public void setPlayVideoPath(String path, String vuid) {
		this._path = path;
		this._vuid = vuid;
		Log.e("tag", "setPlayVideoPath path = " + path);
		Log.e("tag", "setPlayVideoPath vuid = " + vuid);
		// Order matters: the bundle and play context must exist before createOnePlayer passes them
		// to the factory. If a player already exists, only the stored path, vuid, bundle and
		// context change; the running player keeps its data source until restart or a surface
		// recreation.
		loadDataFromIntent();
		initVideoView();
        initPlayContext();
		if (player == null) {
			/** 创建播放器  */
			createOnePlayer(videoView.getHolder().getSurface());
		}
	}
	
    public void play() {
    	Log.e(TAG,"----player = " + player);
    	
    	// Starts and reports EVENT_PLAYING only when not already playing, so the listener sees
    	// only real transitions; pause below mirrors this.
    	if (player != null && player.isPlaying() == false) {
        	player.start();
        	if (mOnVideoEventListener != null) {
        		mOnVideoEventListener.onVideoEvent(-1, EVENT_PLAYING);
        	}
        }
	}
	
	public void pause() {
		Log.e(TAG,"---------pause----");
		Log.e(TAG,"----player.isPlaying = " + (player != null && player.isPlaying()));
        if (player != null && player.isPlaying()) {
        	player.pause();
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_PAUSED);
			}
        }
	}

	public void stop() {
		Log.e(TAG,"----stop = ");
		// Unlike play and pause, reports EVENT_STOPPED whenever a player exists, even if it was
		// already stopped.
		if (player != null) {
			player.stop();
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_STOPPED);
			}
		}
	}

	public void restart() {
		Log.e(TAG,"----restart = ");
		// Reloads the stored _path into the existing player, and only while it is not playing.
		if (player != null && player.isPlaying() == false) {
			player.resetPlay(this._path);
		}
	}
	
	public boolean isPlaying() {
		Log.e(TAG,"----isPlaying = ");
		return (player != null ? player.isPlaying() : false);
	}

	public void seekTo(long times) {
		Log.e(TAG,"----seekTo = ");
		if (player != null) {
			player.seekTo(times);
		}
	}


	public void resetPlayer() {
		Log.e(TAG,"----resetPlayer = ");
		if (player != null) {
			player.reset();
		}
	}
	

    public void setScreenEnable(boolean enable) {
    	Log.e(TAG,"----setScreenEnable = ");
    	// Recomputes the rect from the video size before relaying out, so switching modes
    	// recentres the video.
    	mFullScreenEnable = enable;
    	fixSize();
	}

    public void fixSize() {
    	countShowViewRect();
		if (mFullScreenEnable) {
    		fixSize(0, 0, mFullScreenWidth ,mFullScreenHeight);
    	} else {
    		fixSize(mViewLeft, mViewTop, mViewWidth, mViewHeight);
    	}
    }
    
   public void setVideoRect(int left,int top,int maxWidth,int maxHeight) {
    	mViewLeft = left;
    	mViewTop = top;
    	mViewWidth = maxWidth;
    	mViewHeight = maxHeight;
    	// Applies the given rect directly; a later fixSize() call, such as the one on the video
    	// size event, replaces it with the computed fit.
    	fixSize(mViewLeft, mViewTop, mViewWidth, mViewHeight);
    }
    
	private void getVideoWH() {
		// Leaves the cached size unchanged when there is no player; a zero size keeps
		// countShowViewRect from changing the rect.
		if (player != null) {
			mVideoWidth = player.getVideoWidth();
			mVideoHeight = player.getVideoHeight();
		}
	}
	
	public void setVisibleSize(int topHeight,int bottomHeight) {
		mTopHeight = topHeight;
		// Takes effect only at the next fixSize() call.
		mBottomHeight = bottomHeight;
	}

    /**
     * Runs only once both the video width and height are known. The rect is first fitted to the
     * available height, then to the width if it is too wide. Example: a 1920x1080 screen and a
     * 640x480 video in full screen give height 1080, width 1440 and left 240.
     */
    private void countShowViewRect() {
    	if(mVideoWidth != 0 && mVideoHeight != 0){
    		if (mFullScreenEnable) {
    			mViewTop = 0;
    			mViewHeight = mFullScreenHeight;
    			mViewWidth = mVideoWidth * mViewHeight / mVideoHeight;
    			mViewLeft = (mFullScreenWidth - mViewWidth) / 2;
    			if (mViewWidth > mFullScreenWidth) {
    				mViewLeft = 0;
    				mViewWidth = mFullScreenWidth;
    				mViewHeight = mViewWidth * mVideoHeight / mVideoWidth ;
    				mViewTop = (mFullScreenHeight - mViewHeight ) / 2;
    			}
    		} else {
    			mViewTop = mTopHeight;
    			// Windowed case, fitted into the height left between the bars. Example: a
    			// 1920x1080 screen with bars of 100 and 80 and a 1280x720 video give height 900,
    			// width 1600 and left 160.
    			mViewHeight = mFullScreenHeight - mTopHeight - mBottomHeight;
    			mViewWidth = mVideoWidth * mViewHeight / mVideoHeight;
    			mViewLeft = (mFullScreenWidth - mViewWidth) / 2;
    			if (mViewWidth > mFullScreenWidth) {
    				mViewLeft = 0;
    				mViewWidth = mFullScreenWidth;
    				mViewHeight = mViewWidth * mVideoHeight / mVideoWidth ;
    				// A too-wide video is bottom-aligned above the lower bar rather than centred:
    				// a 2560x720 video on that screen becomes 1920x540 with top 1080-540-80 = 460.
    				mViewTop = mFullScreenHeight - mViewHeight - mBottomHeight;
    			}           
    		}   
    	}
    }
    
    public void fixSize(int left, int top, int width, int height) {
        // Size and margins come from the mView fields, so callers must set those fields before
        // calling.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(mViewWidth , mViewHeight);
        lParams.leftMargin = mViewLeft;
        lParams.topMargin = mViewTop;
        videoView.setLayoutParams(lParams);   
    }
	
	
	private void loadDataFromIntent() {
	    if(mBundle == null){
	        // The first call builds the bundle through the helper; later calls overwrite the same
	        // keys in place, including the playMode 4100 that createOnePlayer checks before
	        // resuming.
	        mBundle = LetvParamsUtils.setVodParams(_uuid, _vuid, "", _playName, _userKey, _isPanoVideo);
	    }else{
	        mBundle.putInt("playMode", 4100);
	        mBundle.putString("uuid", _uuid);
	        mBundle.putString("vuid", _vuid);
	        mBundle.putString("checkCode", _checkCode);
	        mBundle.putString("playname", _playName);
	        mBundle.putString("userkey", _userKey);
	        mBundle.putBoolean("pano", _isPanoVideo);
	    }
	}
	
	private void initVideoView(){
	    videoView.getHolder().addCallback(surfaceCallback);
	}
	
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	        // Releasing here and recreating in surfaceCreated keeps the player bound to a live
	        // surface; lastposition carries the position across.
	        stopAndRelease();
	    }
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	        if (player == null) {
				/** 创建播放器 (必须在SurfaceCreated回调后，传入surface 变量)  */
	            createOnePlayer(holder.getSurface());
	        }
	    }
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	        if (player != null) {
				//*注：设播放器高宽，视播放源和当前手机窗口系统布局而定，以下设置仅供参考*//
				PlayerParamsHelper.setViewSizeChange(player,width ,height);
	        }
	    }
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (videoView != null) {
	        // Lets the view relayout the video after rotation or another configuration change.
	        videoView.setVideoLayout(-1, 0.0F);
	    }
	}

    private void initPlayContext() {
        //PlayContext播放中会用到它，这里你应该需要定义一个全局变量接收这个对象
		if (playContext == null) {
			playContext = new PlayContext (mCocos2dxActivity);
		}
		/**
		 * Api说明:
		 *
		 * 根据开发者的实际页面窗口大小，动态调整播放器显示窗口大小，比如：非全屏状态时，
		 * 会大于播放窗口，或播放某种源时，窗口远小于原始源的大小，这样就会丢掉细节，很模糊；
		 * 而声明一个Surface又很不方便，所以通过设置ContentView,当它发生变化时得到回调再重新设置
		 * ContentView，让播放器得到最适合当前手机的显示分辨率
		 */
		playContext.setVideoContentView(videoView.getMysef());
		// An empty or "a" vuid turns the player proxy off. Otherwise the remote config parameter
		// read below decides: "0" or empty sets definition type 253 and leaves the proxy setting
		// as it is, and any other value turns the proxy off.
		if (_vuid.equals("a") || _vuid.equals("")) {
			playContext.setUsePlayerProxy(false);
		} else {
			String value = OnlineConfigAgent.getInstance().getConfigParams(mCocos2dxActivity, "isNotUseLetvCloud");

			if (value.compareTo("0") == 0 || value.isEmpty()) {
				Log.e(TAG,"使用乐视云服务");
				playContext.setCurrentDefinationType(253);
			} else {
				Log.e(TAG,"使用自己的播放源");
				playContext.setUsePlayerProxy(false);
			}
		}
    }

    public void stopAndRelease(){
        if (player != null){
            // The position is read before stop and release, since the player is unusable
            // afterwards.
            lastposition = player.getCurrentPosition();
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void createOnePlayer(Surface surface) {
        player = PlayerFactory.createOnePlayer(playContext, mBundle, this, surface);
        player.setDataSource(_path);
        // resume from the last position when recreated in VOD mode
        if (lastposition > 0 && mBundle.getInt("playMode") == 4100) {
            player.seekTo(lastposition);
        }
        player.prepareAsync();
    }
	
	@Override
	public void videoState(int state, Bundle data) {
		// Every state goes through both handlers; a code either ignores falls through with no
		// effect.
		handleVideoInfoEvent(state, data);
		handlePlayerEvent(state, data);
	}
	
	private void handleVideoInfoEvent(int event, Bundle data) {
		switch (event) {
		case 400:
			{
				// State 400 carries an error code and message in the bundle; they are only logged,
				// and the listener gets just EVENT_PLAY_ERROR.
				int errorCode = data.getInt("errorCode");
				String errorMsg = data.getString("errorMsg");
				Log.e(TAG, "play error " + errorCode + ": " + errorMsg);
				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(-1, EVENT_PLAY_ERROR);
				}
			}
			break;

		case 4000:
			if (playContext != null) {
				// State 4000 only logs the definitions the play context offers.
				Map<Integer, String> map = playContext.getDefinationsMap();
				if (map != null  && map.entrySet() != null) {
					Iterator<Map.Entry<Integer, String>> entries = map.entrySet().iterator();
					while (entries != null &&  entries.hasNext()) {
						Map.Entry<Integer, String> entry = entries.next();
						Integer key = entry.getKey();
						String value =entry.getValue();
						Log.e("-----","-----key = " + key);
						Log.e("-----","-----value = " + value);
					}
				}
			}
			break;
		}
	}
	
	
	/** 
	 * 播放器事件回调，在此处接收播放器的状态，得到相应的处理  
	 */
	private void handlePlayerEvent(int event, Bundle data){
		switch (event) {
		// State 4 starts playback at once, so the video plays as soon as the player reports it,
		// and the listener then gets EVENT_PREPARE_COMPLETE.
		case 4:
			if (player != null) {
				player.start();
				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(-1, EVENT_PREPARE_COMPLETE);
				}
			}
			break;
		case 0:
			if(videoView != null && player != null){
				// getVideoWH must run before fixSize, because countShowViewRect keeps the old rect
				// while the cached size is still zero.
				videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
				getVideoWH();
				fixSize();
				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(-1, EVENT_VIDEO_SIZE);
				}
			}
			break;
		case 5:
		{
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_BUFFER_START);
			}
			Log.e("tag", "----------------开始缓冲-------------------");
		}
			break;
		case 6:
		{
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_BUFFER_END);
			}
			Log.e("tag", "----------------缓冲结束-------------------");
		}
			break;
		case 1: // 播放完成时触发
		{
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_COMPLETED);
			}
		}
	    break;
		case 2:
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_FIRST_RENDER);
			}
			break;
		case 3:
		{
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_SEEK_COMPLETE);
			}
		}
			break;
		case 100:         // 无视频源可播放
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, ERROR_NO_STREAM);
			}
			break;
		case 101:      // 视频源解析错误
		{
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, ERROR_DECODE_ERROR);
			}
		}
			break;
		}
	}
	
	
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap sends EVENT_TOUCHED; returning false lets onTouchEvent also see the
			// ACTION_UP.
			endGesture();
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(-1, EVENT_TOUCHED);
			}
			if (isPlaying()) {

			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
			return false;
		}
	}

	private void endGesture() {

	}

	public long getDuration() {
		// Both getters return 0 when no player exists, so callers get 0 instead of an error before
		// creation or after release.
		return (player != null ? player.getDuration() : 0);
	}

	public long getCurrentPosition() {
		return (player != null ? player.getCurrentPosition() : 0);
	}

	/**
	 * Same as seekTo(long); an int argument selects this overload.
	 */
	public void seekTo(int pos) {
		if (player != null) {
			player.seekTo(pos);
		}
	}

	public int getBufferPercentage() {
		return 0;
	}

	
}
