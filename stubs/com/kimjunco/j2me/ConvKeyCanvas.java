/*
 * Stand-in for com.kimjunco.j2me.ConvKeyCanvas, an outside library that can't be had.
 * Written from MainCanvas's calls only: a Canvas that hands its paint and its keys,
 * in the phone's codes (-1..-7 for up, down, left, right, fire, left soft, right soft;
 * MicroEmulator already sends these), to the methods below.
 */
package com.kimjunco.j2me;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ConvKeyCanvas extends Canvas
{
    protected abstract void pai_m(Graphics g);

    protected abstract void keyPress_m(int keyCode);

    protected abstract void keyReleas_m(int keyCode);

    protected void paint(Graphics g)
    {
        pai_m(g);
    }

    protected void keyPressed(int keyCode)
    {
        keyPress_m(keyCode);
    }

    protected void keyReleased(int keyCode)
    {
        keyReleas_m(keyCode);
    }

    /**
     * 重绘并等待绘制完成
     */
    public void repai_m()
    {
        repaint();
        serviceRepaints();
    }
}
