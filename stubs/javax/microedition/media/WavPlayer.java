/*
 * Stand-in for a phone's MMAPI wav player (see Manager): plays the wav through javax.sound.sampled,
 * follows the MMAPI states and is its own VolumeControl, the level applied to the line's gain.
 * A line that can't be had is reported as MediaException.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

class WavPlayer implements Player, VolumeControl, LineListener
{
    private byte[] data;           // wav文件内容
    private Clip clip;             // 音频线路
    private volatile int state = UNREALIZED; // 播放器状态
    private int loopCount = 1;     // 播放次数，-1为无限
    private int level = 100;       // 音量 0-100

    WavPlayer(InputStream stream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = stream.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        stream.close();
        data = out.toByteArray();
    }

    public void realize() throws MediaException
    {
        if (state == UNREALIZED)
        {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException
    {
        realize();
        if (state == REALIZED)
        {
            try
            {
                clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
            }
            catch (Exception e)
            {
                clip = null;
                throw new MediaException(e.toString());
            }
            clip.addLineListener(this);
            setLevel(level);
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException
    {
        prefetch();
        if (state == PREFETCHED)
        {
            state = STARTED;
            clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
        }
    }

    /**
     * 线路停止：不是stop()停的，就是播放到了结尾，下次从头播放
     */
    public void update(LineEvent event)
    {
        if (event.getType() == LineEvent.Type.STOP && state == STARTED)
        {
            state = PREFETCHED;
            clip.setFramePosition(0);
        }
    }

    public void stop() throws MediaException
    {
        if (state == STARTED)
        {
            state = PREFETCHED;
            clip.stop();
        }
    }

    public void deallocate()
    {
        if (clip != null)
        {
            state = REALIZED;
            clip.close();
            clip = null;
        }
    }

    public void close()
    {
        deallocate();
        state = CLOSED;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Any count is stored here; MMAPI throws IllegalArgumentException for 0 and
     * IllegalStateException while the player is started.
     */
    public void setLoopCount(int count)
    {
        loopCount = count;
    }

    public Control getControl(String type)
    {
        return type.endsWith("VolumeControl") ? this : null;
    }

    public int setLevel(int level)
    {
        this.level = Math.max(0, Math.min(100, level));
        if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
        {
            FloatControl gain = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
            float db = this.level == 0 ? gain.getMinimum() : (float)(20 * Math.log10(this.level / 100.0));
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
        }
        return this.level;
    }

    public int getLevel()
    {
        return level;
    }

    // 以下成员游戏不调用
    public long setMediaTime(long now) throws MediaException
    {
        return TIME_UNKNOWN;
    }

    public long getMediaTime()
    {
        return TIME_UNKNOWN;
    }

    public long getDuration()
    {
        return TIME_UNKNOWN;
    }

    public String getContentType()
    {
        return "audio/x-wav";
    }

    /**
     * Listeners are ignored in this stub, so no PlayerListener events are sent, unlike MMAPI,
     * which reports events such as end of media to them.
     */
    public void addPlayerListener(PlayerListener listener)
    {
    }

    public void removePlayerListener(PlayerListener listener)
    {
    }

    public Control[] getControls()
    {
        return new Control[] {this};
    }

    /**
     * Muting is ignored here and isMuted always answers false, unlike MMAPI's VolumeControl, which
     * silences the player.
     */
    public void setMute(boolean mute)
    {
    }

    public boolean isMuted()
    {
        return false;
    }
}
