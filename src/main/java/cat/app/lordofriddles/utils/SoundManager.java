/*
 * Keeps four MediaPlayer instances created from raw resources by init. getInstance returns null
 * until init has run. Each play method catches and prints any exception, such as one from a null
 * player.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.media.MediaPlayer;

import cat.app.lordofriddles.R;

public class SoundManager {
    MediaPlayer soundtrack;
    MediaPlayer right;
    MediaPlayer wrong;
    MediaPlayer touch;

    Context context;
    private static SoundManager mInstance = null;

    public static SoundManager getInstance() {
        return mInstance;
    }

    public void init(Context ctx) {

        // The context is kept so that stop can recreate the soundtrack player.
        context = ctx;

        soundtrack = MediaPlayer.create(ctx, R.raw.soundtrack);
        right = MediaPlayer.create(ctx, R.raw.right);
        wrong = MediaPlayer.create(ctx, R.raw.wrong);
        touch = MediaPlayer.create(ctx, R.raw.touch);
        mInstance = this;

    }

    public void RightAnswer()
    {
        try{
            right.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void Soundtrack()
    {
        try {
            soundtrack.setLooping(true);
            soundtrack.start();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A stopped player cannot start again without being prepared, so it is released and replaced
     * by a freshly created one that Soundtrack can start.
     */
    public void stop() {
        try {
            soundtrack.stop();
            soundtrack.release();
            soundtrack = MediaPlayer.create(context, R.raw.soundtrack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WrongAnswer()
    {
        try{
            wrong.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void Touch()
    {
        try{
            touch.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
