/*
 * Queues thirteen raw sound effects into a caller-supplied SoundPool from an AsyncTask worker
 * thread, so the load calls run off the UI thread. The execute argument is not read, and the pre
 * and post hooks only log.
 */
package main;

import android.content.Context;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;

import cz.lanbedor.farmerharry.R;

public class SoundPoolAsyncTask extends AsyncTask<Integer, Integer, String> {

	private final static String TAG = "SoundPoolAsyncTask";
	private SoundPool soundPool;
	
	private Context context;

	public SoundPoolAsyncTask(SoundPool soundPool,Context context) {
		this.soundPool = soundPool;
		this.context = context;
	}


	@Override
	protected String doInBackground(Integer... params) {
		// Keys 1 to 13 are paired with the sample ids that each load call returns; the array is
		// local, so the ids are not kept after this method ends.
		SparseIntArray array=new SparseIntArray();
		array.put(1,soundPool.load (context, R.raw.button, 1));
		array.put(2,soundPool.load (context, R.raw.yes, 1));
		array.put(3,soundPool.load (context, R.raw.wrong, 1));
		array.put(4,soundPool.load (context, R.raw.next, 1));
		array.put(5,soundPool.load (context, R.raw.star, 1));
		array.put(6,soundPool.load (context, R.raw.house, 1));
		array.put(7,soundPool.load (context, R.raw.money, 1));
		array.put(8,soundPool.load (context, R.raw.goodsshort, 1));
		array.put(9,soundPool.load (context, R.raw.shock, 1));
		array.put(10,soundPool.load (context, R.raw.hen, 1));
		array.put(11,soundPool.load (context, R.raw.moneyshort, 1));
        array.put(12,soundPool.load (context, R.raw.milkover, 1));
        array.put(13,soundPool.load (context, R.raw.walk, 1));

        // Nothing is returned, so onPostExecute logs its message followed by null.
        return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.v(TAG, "异步操作执行结束"+result);
	}

	@Override
	protected void onPreExecute() {
		Log.v(TAG, "开始执行异步线程");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int vlaue = values[0];
		Log.v(TAG, "onProgressUpdate:" + vlaue);
	}

}
