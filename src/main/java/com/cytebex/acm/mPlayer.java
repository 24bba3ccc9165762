/*
 * Keeps one shared MediaPlayer subclass instance that loads a recording from a file path, then
 * pauses, resumes, seeks, reports position and stops it. Loading resets the player, selects the
 * music stream, passes the file's descriptor and installs a prepared listener and an error
 * listener. The prepared listener then attaches the completion listener, so completion handling
 * exists only after a prepare callback has fired. The static mPlayCompleted is set to 0 on load,
 * pause and resume, and to 1 on an action-0 stop or a natural end.
 */
package com.cytebex.acm;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.cytebex.Utils.appInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class mPlayer extends MediaPlayer {

    /**
     * Created eagerly when the class loads. The private constructor leaves getInstance as the only
     * way to reach it, and every method and listener acts on this field.
     */
    private static final  mPlayer mMediaPlayer = new  mPlayer();
    /**
     * Holds 0 once a file is loaded, paused or resumed, and 1 after an action-0 stop or a natural
     * end; stopplayer leaves it unchanged.
     */
    public static int mPlayCompleted;

    private  mPlayer(){

    }

    public static mPlayer getInstance(){
        return mMediaPlayer;
    }


    /**
     * Attached by the single-argument load. The completion listener is installed only from this
     * callback, so it is in place only for a file that has been prepared.
     */
    private OnPreparedListener preparedListener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.setOnCompletionListener(playerListener);
        }
    };

    /**
     * On natural end the player is reset and the flag is set to 1, the same outcome as an
     * explicit stop.
     */
    private OnCompletionListener playerListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mMediaPlayer.reset();
            mPlayCompleted=1;
        }
    };



    /**
     * Returning true marks the error as handled, so under the MediaPlayer contract no completion
     * callback follows and mPlayCompleted is not set to 1 by an error.
     */
    private OnErrorListener errorListenerPlayer =  new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
        }
    };

    /**
     * Action 0 pauses and action 1 starts; a throw from start is printed and 1 is still returned,
     * and both branches set the flag to 0. Any other value is returned unchanged with no player
     * call, e.g. 2 returns 2.
     */
    public int pauseresumeAudio(int action){
        if(action==0){
            if(mMediaPlayer!=null){
                mMediaPlayer.pause();
                mPlayCompleted=0;
            }
            return 1;
        }else if(action==1){
            if(mMediaPlayer!=null){
                try{
                    mMediaPlayer.start();
                    mPlayCompleted=0;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return 1;
        }
        return action;
    }


    public int playcurrenttime(){
        return mMediaPlayer.getCurrentPosition();
    }

    public int playtotaltime(){
        return mMediaPlayer.getDuration();
    }


    /**
     * An action of 0 stops and resets the player and returns 1. Any other action loads the file
     * named by appInterface.lastVoiceRecordingFileNameForCustomProfile. Returns 0 if a setup call
     * throws, after resetting the player, and 1 if setup succeeds. This method does not call
     * prepare or start.
     */
    public int playCurrentAudioRecording(int action){
        String recordingFileName = appInterface.lastVoiceRecordingFileNameForCustomProfile;
        if(action==0){
            if(mMediaPlayer!=null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mPlayCompleted=1;
            }
            return 1;
        }
        // The -2 return comes before any reset, so the player's current file and state are left as
        // they were.
        if(recordingFileName=="") return -2;
        // The reset at the top returns the shared player to idle, which setDataSource needs even
        // when an earlier file is loaded or playing. The catch blocks reset again so the next load
        // starts from idle.
        try {

            // setup MediaPlayer
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file = new File(recordingFileName);
            FileInputStream fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setOnErrorListener(errorListenerPlayer);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each failure path resets the shared instance before reporting 0, so a
            // half-configured data source is never left behind.
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (SecurityException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        }
        mPlayCompleted=0;
        return 1;
    }


    public boolean isplayings(){
       return mMediaPlayer.isPlaying();
    }


    /**
     * Seeking in a state that does not allow it throws IllegalStateException, which is dropped, so
     * the call then has no effect.
     */
    public  void seekTo(int time){
        try {
           mMediaPlayer.seekTo(time);
        }catch (IllegalStateException e){

        }
    }

    public int getduration(){
        return mMediaPlayer.getDuration();
    }

    /**
     * Returns early unless audio is playing, so a paused player is neither stopped nor reset
     * here.
     */
    public void stopplayer(){
        if(mMediaPlayer==null){
            return;
        }
        if(!mMediaPlayer.isplayings()){
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }




    /**
     * Same contract as the single-argument overload, but the file name comes from the caller and
     * the dialp listeners are used, and -1 is returned while audio is playing. Any other Exception
     * also gives 0 after a reset.
     */
    public int playCurrentAudioRecording(int action, String recordingFileName, String fileNameBuilder){
        if(action==0){
            if(mMediaPlayer!=null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mPlayCompleted=1;
            }
            return 1;
        }

        // A paused player is not playing, so it passes this check and is reset below, losing its
        // position.
        if(mMediaPlayer.isPlaying()) {
            return -1;
        }
        if(recordingFileName=="") return -2;
        try {

            // setup MediaPlayer
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            File file= new File(recordingFileName);
            FileInputStream fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.setOnPreparedListener(preparedListenerdialp);
            mMediaPlayer.setOnErrorListener(errorListenerPlayerdialp);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (SecurityException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            mPlayer.mMediaPlayer.reset();
            return 0;
        }
        mPlayCompleted=0;
        return 1;
    }



    /**
     * Has the same role as preparedListener, but is paired with the dialp completion listener used
     * by the three-argument load.
     */
    private OnPreparedListener preparedListenerdialp = new OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.setOnCompletionListener(playerListenerdialp);
        }
    };

    /**
     * Mirrors playerListener: resets the player and sets mPlayCompleted to 1.
     */
    private OnCompletionListener playerListenerdialp = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mMediaPlayer.reset();
            mPlayCompleted=1;
        }
    };



    /**
     * Like errorListenerPlayer, it claims every error, so no completion callback follows one.
     */
    private OnErrorListener errorListenerPlayerdialp = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
        }
    };


}
