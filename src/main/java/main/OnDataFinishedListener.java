package main;

import android.media.MediaPlayer;

//define the interface for call back.  
public interface OnDataFinishedListener {  
/**
 * Both methods run on the UI thread, from MyTask.onPostExecute.
 */
void onDataSuccessfully(MediaPlayer myBackgroundMusic);//if the data loaded successfully, call this method  
void onDataFailed();//else if failed to load data, call  this method  
}
