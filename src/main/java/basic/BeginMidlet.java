/*
 * Entry point of the MIDlet: startApp stores the running instance in a static field and shows the
 * main canvas, and exitApp ends the program.
 */
package basic;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class BeginMidlet extends MIDlet
{
    public static BeginMidlet instance; // 程序实例
    private MainCanvas canvas;          // 主界面

    protected void startApp()
    {
        instance = this;
        // startApp runs again when the app resumes after a pause, so the canvas is built only once
        // and then reused.
        if (canvas == null)
        {
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    /**
     * 退出程序
     */
    public void exitApp()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
