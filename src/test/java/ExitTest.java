/*
 * Seeds backup entries 0 and 6 and chooses Exit. It then reads record 1 of the GameData record
 * store to check that both values were written at their own byte indices. MicroEmulator must no
 * longer report this MIDlet as current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: Exit saves and ends the MIDlet. */
public class ExitTest extends GameHarness {
    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        toMainMenu();
        SaveData.setBackup(0, 2);
        SaveData.setBackup(6, 9);
        choose(7);
        byte[] saved = RecordStore.openRecordStore("GameData", false).getRecord(1);
        assertEquals(2, saved[0]);
        assertEquals(9, saved[6]);
        assertNotSame(GameMidlet.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
