/*
 * Stand-in for MMAPI's javax.microedition.media.Manager, compiled ahead of MicroEmulator's jar:
 * MicroEmulator 2.0.4's wav player answers getControl("VolumeControl") with null and fails where the
 * machine has no audio line. Written from MainCanvas's call only; the player is WavPlayer beside it.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager
{
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
    {
        return new WavPlayer(stream);
    }
}
