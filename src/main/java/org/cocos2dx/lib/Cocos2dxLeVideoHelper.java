/*
 * Static entry points turn each request for the single video view into a Message and post it to a
 * shared handler. The handler, which holds only a weak reference to the helper, calls the matching
 * underscore method on the thread it was created on. Only that thread creates, resizes, plays or
 * removes the view in the frame layout. Player events go back to native code through
 * runOnGLThread. The position and duration getters return cached values that the handler fills
 * later. A text tip overlay is laid over the video and can hide itself after a timer runs.
 */
package org.cocos2dx.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fensaria.childplayer.tv.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class Cocos2dxLeVideoHelper {
	private static String TAG = "LETV Video Help View";
	/**
	 * Every static entry point posts through mVideoHandler, so an instance must be built before
	 * any of them is called. Building a later instance points that static handler at the newer
	 * helper.
	 */
	Cocos2dxLeVideoHelper(Cocos2dxActivity activity, FrameLayout layout) {
		mActivity = activity;
		mLayout = layout;
		mVideoHandler = new VideoHandler(this);
	}

	private FrameLayout mLayout = null;
	private Cocos2dxActivity mActivity = null;
	/**
	 * Holds at most one player view at a time, because both creation paths release or reuse any
	 * existing view before adding a new one.
	 */
	private Cocos2dxLeVideoView leVideoView = null;
	
	private TextView m_tipView = null;
	private View m_view = null;
	private Timer _tiptimer = null;
	private TimerTask _tiptask = null;
	
	/**
	 * Message code shared with the handler below; the handler calls onBackKeyEvent for it.
	 */
	static final int KeyEventBack = 1000;

	private static final int VideoTaskCreate = 0;
	private static final int VideoTaskRemove = 1;
	private static final int VideoTaskSetSource = 2;
	private static final int VideoTaskSetRect = 3;

	private static final int VideoTaskStart = 4;
	private static final int VideoTaskPause = 5;
	private static final int VideoTaskResume = 6;
	private static final int VideoTaskStop = 7;
	private static final int VideoTaskSeek = 8;
	private static final int VideoTaskRestart = 10;

	private static final int VideoTaskFullScreen = 12;
	private static final int VideoTaskResetPlayer = 13;
    private static final int VideoTaskSetTopHeight = 14;
    private static final int VideoTaskGetCurrentPosition = 15;
    private static final int VideoTaskGetDuration = 16;
    private static final int VideoSetTip = 17;
	
	/**
	 * Filled only by the handler, so a getter returns the value its previous request stored: 0
	 * after each create until the first request has been handled.
	 */
	private static long videoCurrentPosition = 0;
	private static long videoDuration = 0;
	/**
	 * Next tag to hand out; each create returns it and then increments it.
	 */
	private static int videoTag = 0;

	/**
	 * Static so the static entry points can reach it; the constructor replaces it each time an
	 * instance is built.
	 */
	static VideoHandler mVideoHandler = null;

	Cocos2dxLeVideoView.OnVideoEventListener videoEventListener = new Cocos2dxLeVideoView.OnVideoEventListener() {
		@Override
		public void onVideoEvent(final int tag, final int event) {
			// Events are posted to the GL thread, so the native callback runs there rather than on
			// the thread that reported the event.
			mActivity.runOnGLThread(new VideoEventRunnable(tag, event));
		}
	};

	public native static void nativeExecuteVideoCallback(int tag, int event);
	
	private class VideoEventRunnable implements Runnable {
		private int mVideoTag;
		private int mVideoEvent;

		public VideoEventRunnable(int tag, int event) {
			mVideoTag = tag;
			mVideoEvent = event;
		}

		@Override
		public void run() {
			Log.e("tag","video mVideoTag " + mVideoTag);
			Log.e("tag","video mVideoEvent " + mVideoEvent);
			nativeExecuteVideoCallback(mVideoTag, mVideoEvent);
		}
	}

	// create
	public static int createVideoWidget() {
		Message msg = new Message();
		msg.what = VideoTaskCreate;
		// The view gets the current tag before the increment, so with videoTag at 0 the message
		// carries 0, the call returns 0 and the next call returns 1.
		msg.arg1 = videoTag;
		mVideoHandler.sendMessage(msg);

		return videoTag++;
	}

	/**
	 * Any earlier view is stopped, released and removed first, so the layout never holds two
	 * players and the cached position and duration start again at 0.
	 */
	private void _createVideoView(int index) {
		if (leVideoView != null) {
			leVideoView.stopAndRelease();
			mLayout.removeView(leVideoView);
			leVideoView = null;
		}

		videoCurrentPosition = 0;

		videoDuration = 0;

		leVideoView = new Cocos2dxLeVideoView(mActivity, index);
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Both z-order flags are set on a new view. The tip overlay later lowers the view with
		// setZOrderOnTop(false) so the tip can be drawn over it, and removeLoadingView raises it
		// again.
		leVideoView.setZOrderOnTop(true);
		leVideoView.setZOrderMediaOverlay(true);

		// The same listener serves every view, so callbacks carry the view's own tag rather than
		// one from the helper.
		leVideoView.setOnCompletionListener(videoEventListener);

		mLayout.addView(leVideoView, lParams);
		Log.e("letv", "------------success create tag");
	}

	public static void removeVideoWidget() {
		Log.e("tag","++++++++++++++++++removeVideoView");
		Message msg = new Message();
		msg.what = VideoTaskRemove;
		mVideoHandler.sendMessage(msg);
	}
	
	/**
	 * removeLoadingView runs even when there is no view, so the tip overlay and its timer are
	 * cleared in both cases.
	 */
	private void _removeVideoView() {
		Log.e("tag", "-----------------------------------");
		if (leVideoView != null) {
			leVideoView.stopAndRelease();
			mLayout.removeView(leVideoView);
			leVideoView = null;
			Log.e("tag", "---------------_removeVideoView----------------------");
		}
		removeLoadingView();
	}
	
	// source
	public static void setVideoUrl(String videoUrl, String leUid) {
		Message msg = new Message();
		msg.what = VideoTaskSetSource;
		// Both strings travel in one array, and the handler reads them back by position: URL at
		// index 0, second value at index 1.
		String[] params = { videoUrl, leUid };
                
		msg.obj = params;
		mVideoHandler.sendMessage(msg);
	}

	private void _setVideoURL(String videoUrl, String leUid) {
		if (leVideoView != null) {
			leVideoView.setPlayVideoPath(videoUrl,leUid);
		}
	}

	// rect
	public static void setVideoRect(int left, int top, int maxWidth,
			int maxHeight) {
		Message msg = new Message();
		msg.what = VideoTaskSetRect;
		// Rect's right and bottom fields carry maxWidth and maxHeight here, not edge coordinates;
		// the handler passes them back unchanged, so new Rect(10, 20, 640, 360) reaches the view
		// as width 640 and height 360.
		msg.obj = new Rect(left, top, maxWidth, maxHeight);
		mVideoHandler.sendMessage(msg);
	}

	private void _setVideoRect(int left, int top, int maxWidth, int maxHeight) {
		if (leVideoView != null) {
			leVideoView.setVideoRect(left, top, maxWidth, maxHeight);

			// After resizing the view, the container's own layout params are also reset to wrap
			// content.
			FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mLayout.setLayoutParams(lParams1);
		}
	}

	public static void setVisibleSize(int topHeight, int bottomHeight) {
		Message msg = new Message();
		msg.what = VideoTaskSetTopHeight;
		msg.arg1 = topHeight;
		msg.arg2 = bottomHeight;
		mVideoHandler.sendMessage(msg);
	}
	
	private void _setVisibleSize(int topHeight, int bottomHeight) {
		if (leVideoView != null) {
			leVideoView.setVisibleSize(topHeight,  bottomHeight);
		}
	}

	public static void resetPlayer() {
		Message msg = new Message();
		msg.what = VideoTaskResetPlayer;
		mVideoHandler.sendMessage(msg);
	}

	/**
	 * Reuses the current view when there is one. Otherwise it adds a view with index -1 and sets
	 * only the on-top flag, not the media-overlay flag that a created view gets.
	 */
	private void _resetPlayer() {

		if (leVideoView != null) {

			leVideoView.resetPlayer();
		} else {

			leVideoView = new Cocos2dxLeVideoView(mActivity, -1);

			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			mLayout.addView(leVideoView, lParams);
			leVideoView.setZOrderOnTop(true);

			leVideoView.setOnCompletionListener(videoEventListener);

		}
		
		Log.e(TAG, "-------------_resetPlayer");
	};

	// full
	public static void setFullScreenEnabled(boolean enabled) {
		Message msg = new Message();
		msg.what = VideoTaskFullScreen;
		// Message fields are ints, so the flag travels as 1 or 0 and the handler turns 1 back into
		// true.
		if (enabled == true) {
			msg.arg1 = 1;
		} else
			msg.arg1 = 0;
		mVideoHandler.sendMessage(msg);
	}
	
	static boolean getIsPlaying() {
		return false;
	}
	
	private void _setFullScreenEnabled(boolean enabled) {
		if (leVideoView != null) {
			leVideoView.setScreenEnable(enabled);
		}
	}

	private void onBackKeyEvent() {
	}

	
	// start
	public static void startVideo(int index) {
		Message msg = new Message();
		msg.what = VideoTaskStart;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);
	}

	private void _startVideo(int index) {
		if (leVideoView != null) {

			leVideoView.play();
		}
	}

	// pause
	public static void pauseVideo(int index) {
		Message msg = new Message();
		msg.what = VideoTaskPause;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);
	}

	private void _pauseVideo(int index) {
		if (leVideoView != null) {
			leVideoView.pause();
		}
	}

	// resume
	public static void resumeVideo(int index) {
		Message msg = new Message();
		msg.what = VideoTaskResume;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);
	}

	/**
	 * Resume calls play on the view, the same call that start uses.
	 */
	private void _resumeVideo(int index) {
		if (leVideoView != null) {
			leVideoView.play();
		}
	}

	// stop
	public static void stopVideo(int index) {
		Message msg = new Message();
		msg.what = VideoTaskStop;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);
	}

	private void _stopVideo(int index) {
		if (leVideoView != null) {
			leVideoView.stop();
		}
	}

	// restart
	public static void restartVideo() {
		Message msg = new Message();
		msg.what = VideoTaskRestart;
		mVideoHandler.sendMessage(msg);
	}

	private void _restartVideo() {
		if (leVideoView != null) {
			// The view is stopped before restart is called.
			leVideoView.stop();
			leVideoView.restart();
		}
	}

	// seek
	public static void seekVideoTo(int msec) {
		Message msg = new Message();
		msg.what = VideoTaskSeek;
		msg.arg1 = msec;
		mVideoHandler.sendMessage(msg);
	}

	private void _seekVideoTo(int msec) {
		if (leVideoView != null) {
			leVideoView.seekTo(msec);
		}
	}

	// volume
	public static void setVolume(int va) {
	}

	public static int getVolume() {
		return 0;
	}

	// getCurrentPosition
	public static long getCurrentPosition(int index) {
		Message msg = new Message();
		msg.what = VideoTaskGetCurrentPosition;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);

		// Returns the position cached by an earlier request, because the message just sent has not
		// been handled yet.
		return videoCurrentPosition;
	}

	private void _getCurrentPosition(int index) {
		if (leVideoView != null) {
			videoCurrentPosition = leVideoView.getCurrentPosition();
		}
	}

	// getDuration
	public static long getDuration(int index) {
		Message msg = new Message();
		msg.what = VideoTaskGetDuration;
		msg.arg1 = index;
		mVideoHandler.sendMessage(msg);

		// Like getCurrentPosition, returns the duration cached by an earlier request, not one for
		// this call.
		return videoDuration;
	}

	private void _getDuration(int index) {
		if (leVideoView != null) {
			videoDuration = leVideoView.getDuration();
		}
	}


    // setTip
    public static void setTip(String tip,boolean state) {
    	Log.e("", "state = " + state);
    	// The boolean travels in msg.arg1 as 1 for true and 0 for false; in _setTip, 0 means the
    	// tip hides itself after a delay.
    	int stateValue = 0;
    	if(state == true) {
    		stateValue = 1;
    	}
    	else {
    		stateValue = 0;
    	}
    	
        Message msg = new Message();
        msg.what = VideoSetTip;
        msg.obj = tip;
        msg.arg1 = stateValue;
        mVideoHandler.sendMessage(msg);
    	
    }


    /**
     * Only the tip string "1" with state 0 takes the first branch. Any other text shows the
     * overlay, which hides itself when state is 0 and stays until the next call when state is 1.
     */
    private void _setTip (String tip, int state) {
    	
    	if(tip.compareTo("1") == 0 && state == 0) {
    		Log.e("", "tip =   " + tip + "    state = " + state);
			if (leVideoView != null) {
				if (m_tipView != null) {
					m_tipView.setVisibility(View.INVISIBLE);
				}
		    	// Removing the overlay also raises the video back on top and replaces the timer
		    	// and task with unscheduled ones.
		    	removeLoadingView();
			}
    	}
    	else {
    		// addLoadingView must run first. It inflates m_tipView and, through resetTipTimer,
    		// builds a fresh timer and task, which the schedule call below needs because a
    		// TimerTask can be scheduled only once.
    		addLoadingView();
	    	if(leVideoView != null) {
	    		leVideoView.setZOrderOnTop(false);
	    	}
	    	m_tipView.setText(tip);
	    	m_tipView.setVisibility(View.VISIBLE);
	    	if(state == 0) {
	    		// The tip stays for 3000 ms, then the task posts message 2 to the inner handler,
	    		// which hides and removes it, raises the video and cancels the timer. The 1000 ms
	    		// period therefore never repeats after that first run.
	    		_tiptimer.schedule(_tiptask, 3000, 1000);
	    	}
    	}
    }
    
    
    /**
     * Runs every request on the thread whose looper it was created on. Each case reads the helper
     * from the weak reference.
     */
    static class VideoHandler extends Handler {
		WeakReference<Cocos2dxLeVideoHelper> mReference;

		VideoHandler(Cocos2dxLeVideoHelper vVideoHelper) {
			mReference = new WeakReference<Cocos2dxLeVideoHelper>(vVideoHelper);
		}

		public void handleMessage(Message msg) {
           
			switch (msg.what) {
            
			case VideoTaskCreate: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._createVideoView(msg.arg1);
			}
				break;
			case VideoTaskRemove: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._removeVideoView();
			}
				break;
			case VideoTaskSetSource: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				String[] params = (String[]) msg.obj;
				helper._setVideoURL(params[0], params[1]);
			}
				break;
			case VideoTaskSetRect: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				Rect rect = (Rect) msg.obj;
				helper._setVideoRect(rect.left, rect.top, rect.right,
						rect.bottom);
			}
				break;
			case VideoTaskStart: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._startVideo(msg.arg1);
			}
				break;
			case VideoTaskPause: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._pauseVideo(msg.arg1);
			}
				break;
			case VideoTaskResume: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._resumeVideo(msg.arg1);
			}
				break;
			case VideoTaskStop: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._stopVideo(msg.arg1);
			}
				break;
			case VideoTaskSeek: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._seekVideoTo(msg.arg1);
			}
				break;

			case VideoTaskRestart: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._restartVideo();
			}
				break;

			case VideoTaskFullScreen: {
				Cocos2dxLeVideoHelper helper = mReference.get();

				if (msg.arg1 == 1) {
					helper._setFullScreenEnabled(true);
				} else {
					helper._setFullScreenEnabled(false);
				}
			}
				break;

			case VideoTaskResetPlayer: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._resetPlayer();
			}
				break;
			case VideoTaskSetTopHeight: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._setVisibleSize(msg.arg1,msg.arg2);
            }
				break;
			case VideoTaskGetCurrentPosition: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._getCurrentPosition(msg.arg1);
            }
				break;
			case VideoTaskGetDuration: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._getDuration(msg.arg1);
			}
				break;
			case VideoSetTip: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper._setTip ((String)msg.obj, msg.arg1);
			}
				break;	
			case KeyEventBack: {
				Cocos2dxLeVideoHelper helper = mReference.get();
				helper.onBackKeyEvent();
			}
            default:
            	break;
                
			}

			// Passes the message to the base Handler after the switch, whichever case ran.
			super.handleMessage(msg);
		}

	}
    /**
     * Clears any earlier overlay first, so each call leaves one inflated tip view; the text stays
     * GONE until _setTip makes it visible.
     */
    private void addLoadingView() {
		removeLoadingView();
		m_view = LayoutInflater.from(this.mActivity).inflate(R.layout.tip_layout, null);
		m_tipView = (TextView)m_view.findViewById(R.id.tip_id);
        m_tipView.setVisibility(View.GONE);
        this.mLayout.addView(m_view);
        resetTipTimer();
    }
	private void removeLoadingView() {
		// Cancels any pending hide task, so removing the overlay by hand stops a scheduled hide
		// from running later.
		resetTipTimer();
		if(m_view != null) {
			this.mLayout.removeView(m_view);
			m_view = null;
		}
		if(leVideoView != null) {
			leVideoView.setZOrderOnTop(true);
		}
	}
	/**
	 * Always ends with a new daemon Timer and a new unscheduled task, cancelling any earlier ones,
	 * so the pair is ready for one schedule call.
	 */
	private void resetTipTimer() {
		if(_tiptimer != null) {
			_tiptimer.cancel();
			_tiptimer = null;
		}
		_tiptimer = new Timer(true);
	    if(_tiptask != null) {
	    	_tiptask.cancel();
	    	_tiptask = null;
	    }
	    _tiptask = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				// Runs on the timer's thread, so it only sends message 2 to the handler below,
				// which touches the views on its own thread.
				handler.sendMessage(message);
	        }
	        
		};
		// Sets the placeholder loading text again whenever a tip view exists.
		if(m_tipView != null) {
	        m_tipView.setText(mActivity.getString(R.string.loading));
		}
    }
    
    /**
     * Field handler bound to the thread that builds the helper; it receives the timer's message 2,
     * and message 1 does nothing.
     */
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
			
		    switch (msg.what) {
		    case 1:
		        
	            break;
	            
		    case 2:
		    	m_tipView.setVisibility(View.GONE);
		    	m_tipView.setText(mActivity.getString(R.string.loading));
		    	removeLoadingView();
		    	// Both the timer and the task are cancelled and cleared, so the next _setTip must
		    	// get new ones through addLoadingView.
		    	_tiptimer.cancel();
		    	_tiptimer = null;
		    	_tiptask.cancel();
		    	_tiptask = null;
		        
		        break;
		    }
		    super.handleMessage(msg);
		}

    };
	
}
