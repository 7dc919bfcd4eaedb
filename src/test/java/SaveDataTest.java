/*
 * Checks the two copies of the settings held by SaveData, the working values and their backups,
 * and the bytes that save writes. Some indexes copy each write to the other copy at once, others
 * wait for restoreSettings. The second test reads the GameData and Played record stores back to
 * check their sizes and fields.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The saved records and the two copies of the settings that the jobs rest on. */
public class SaveDataTest extends GameHarness {
    /**
     * Opens the store without creating it, so a store that save never wrote makes the call fail
     * instead of returning empty data; the store is closed before its first record is returned.
     */
    private static byte[] record(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        byte[] data = records.getRecord(1);
        records.closeRecordStore();
        return data;
    }

    @Test
    public void settingsMirrorTheirBackupOnlyWhereTheyApplyAtOnce() {
        SaveData.setSetting(1, 1);
        assertEquals("sound", 1, SaveData.getBackup(1));
        // Unlike index 1, index 5 changes without touching its backup, which stays 0.
        SaveData.setSetting(5, 3);
        assertEquals(0, SaveData.getBackup(5));
        SaveData.setBackup(9, 4);
        assertEquals("formation", 4, SaveData.getSetting(9));
        // Index 6 keeps 0 here and takes the backup value only when restoreSettings runs; index 5
        // falls back to its backup of 0 in the same call.
        SaveData.setBackup(6, 7);
        assertEquals("your country waits", 0, SaveData.getSetting(6));
        SaveData.restoreSettings();
        assertEquals(7, SaveData.getSetting(6));
        assertEquals(0, SaveData.getSetting(5));
    }

    @Test
    public void recordsHoldTheSettingsAndAChampionshipToResume() throws Exception {
        SaveData.setBackup(0, 2);
        // These fields and skipFirst supply the last four bytes of the Played record checked
        // below.
        Effects.matchMode = 1;
        Effects.round = 3;
        Effects.homeCountry = 4;
        Effects.awayCountry = 9;
        MenuScreen.skipFirst = false;
        SaveData.save();
        byte[] settings = record("GameData");
        assertEquals(12, settings.length);
        assertEquals(2, settings[0]);
        byte[] played = record("Played");
        assertEquals(16, played.length);
        assertEquals("round", 3, played[12]);
        assertEquals("own country", 4, played[13]);
        assertEquals("to resume", 1, played[14]);
        assertEquals("opponent", 9, played[15]);

        // With skipFirst true, save writes 0 into the resume byte at offset 14.
        MenuScreen.skipFirst = true;
        SaveData.save();
        assertEquals("nothing to resume", 0, record("Played")[14]);
    }
}
