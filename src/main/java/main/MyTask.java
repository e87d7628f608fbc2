/*
 * Builds a MediaPlayer for one raw resource on an AsyncTask worker thread and delivers it on the
 * UI thread through OnDataFinishedListener. The caller constructs it with a context and resource
 * id, sets the listener, then calls execute. onPostExecute calls onDataSuccessfully or
 * onDataFailed depending on whether creation produced a player.
 */
package main;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

class MyTask extends AsyncTask<String, Integer, MediaPlayer> {
	private static final String TAG = "ASYNC_TASK";

	private Context context;
	private MediaPlayer myBackgroundMusic;
	private int resours;
	/**
	 * Must be set before execute, because onPostExecute calls it without a null check.
	 */
	private OnDataFinishedListener onDataFinishedListener;
	
	public MyTask (Context context, MediaPlayer myBackgroundMusic,int resours){
		this.context = context;
		this.myBackgroundMusic = myBackgroundMusic;
		this.resours = resours;
	}
	
	public void setOnDataFinishedListener(OnDataFinishedListener onDataFinishedListener){
		this.onDataFinishedListener = onDataFinishedListener;
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "onPreExecute() called");
	}

	@Override
	protected MediaPlayer doInBackground(String... params) {
		Log.i(TAG, "doInBackground(Params... params) called");
		// MediaPlayer.create returns null when the resource cannot be prepared, and a null result
		// leads to onDataFailed.
		myBackgroundMusic = MediaPlayer.create(this.context, this.resours);
		return myBackgroundMusic;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
	}

	@Override
	protected void onPostExecute(MediaPlayer result) {
		Log.i(TAG, "onPostExecute(Result result) called"+":"+result);
		if(result != null){
			onDataFinishedListener.onDataSuccessfully(result);
		}else{
			onDataFinishedListener.onDataFailed();
		}
	}

	@Override
	protected void onCancelled() {
		Log.i(TAG, "onCancelled() called");
	}
}
