/*
 * Keeps the game settings and championship progress in memory and persists them to two record
 * stores. settings is the live copy and settingsBackup the copy that save writes and load reads
 * back. Indices 0, 1, 2, 8 and 9 are mirrored between the two on each write; other indices change
 * in one array only, until restoreSettings copies the backup over the live values. save and load
 * also carry the used-opponent list and match state from Effects in the Played store, and load
 * resumes a championship when its flag is set.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData {
    private static final byte[] settings = new byte[12];
    private static byte[] settingsBackup;
 

    static {
        settingsBackup = new byte[12];
    } 

    private static RecordStore recordStore;
    /**
     * One opponent team index per championship stage, filled by pickOpponent and saved as the
     * first bytes of the Played record.
     */
    private static final byte[] usedOpponents;
    /**
     * One row per team and one column per MenuScreen column; restoreSettings puts each team's own
     * index in column 0.
     */
    public static final byte[][] matchGrid;

    private static final int[][][] layoutTable;

    static {
        matchGrid = new byte[Resources.teamData[0].length][MenuScreen.columnWidths.length];
        usedOpponents = new byte[12];
        layoutTable = new int[][][]{{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}, {16, 17, 18, 19}, {20, 21, 22, 23}, {24, 25, 26, 27}, {28, 29, 30, 31}}, {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, {{0, 0, 0, 0}, {0, 0, 0, 0}}, {{0, 0}, {0, 0}}, {{0, 0}}};
    }

    public static int getSetting(int index) {
        return settings[index];
    }

    public static int getBackup(int index) {
        return settingsBackup[index];
    }

    /**
     * Rebuilds the team index column, then replaces every live setting with its backup. A value
     * set with setSetting(5, 2) is lost here if the backup still holds 0.
     */
    public static void restoreSettings() {
        for (int i = 0; i < Resources.teamData[0].length; i++)
        {
            matchGrid[i][0] = (byte) i;
        }

        for (int i = 0; i < settings.length; i++) {
            settings[i] = settingsBackup[i];
        }
    }

    public static void setSetting(int index, int value) {
        settings[index] = (byte) value;
        if (index < 3 || index == 9 || index == 8) {
            settingsBackup[index] = settings[index];
        }
    }

    public static void setBackup(int index, int value) {
        settingsBackup[index] = (byte) value;
        if (index < 3 || index == 9 || index == 8) {
            settings[index] = settingsBackup[index];
        }
    }

    public static void syncSettings() {
        settingsBackup[8] = settings[8];
        settingsBackup[9] = settings[9];
    }

    public static void save() {
        // Writes the backup, not the live array, so only mirrored indices or values set through
        // setBackup reach storage.
        writeRecord(settingsBackup, "GameData");
        // Layout is the used opponents, then the round, the own country, a resume flag and the
        // last opponent in the final 4 bytes.
        byte[] flags = new byte[usedOpponents.length + 4];
        System.arraycopy(usedOpponents, 0, flags, 0, usedOpponents.length);
        flags[flags.length - 4] = (byte) Effects.round;
        flags[flags.length - 3] = (byte) Effects.homeCountry;
        flags[flags.length - 2] = (byte) (Effects.matchMode == 1 && !MenuScreen.skipFirst ? 1 : 0);
        flags[flags.length - 1] = (byte) Effects.awayCountry;
        writeRecord(flags, "Played");
        byte[] mapped = new byte[matchGrid[0].length * Resources.teamData[0].length];
        for (int i = 0; i < Resources.teamData[0].length; i++) {
            System.arraycopy(matchGrid[i], 0, mapped, i * matchGrid[i].length, matchGrid[i].length);
        }
    }

    public static void load() {
        // A missing store yields a 12-byte array with index 8 set to 1 and the rest 0; see
        // readRecord.
        settingsBackup = readRecord("GameData", settings.length);
        System.arraycopy(settingsBackup, 0, settings, 0, settingsBackup.length);
        // Also repoints the string tables; its setSetting call writes the same index 2 value back
        // into both arrays.
        Resources.changeLanguage(settingsBackup[2]);
        // If Played is missing, the zero-filled default has a resume flag of 0, so nothing is
        // resumed.
        byte[] flags = readRecord("Played", usedOpponents.length + 4);
        try {
            if (flags[flags.length - 2] == 1) {
                Effects.matchMode = 1;
                Effects.resumeChampionship();
                System.arraycopy(flags, 0, usedOpponents, 0, usedOpponents.length);
                // Stage is stored one higher than the working value, and the last slot goes back
                // into usedOpponents at stageIndex + 1.
                Effects.round = flags[flags.length - 4] - 1;
                Effects.prepareNextRound();
                Effects.awayCountry = flags[flags.length - 1];
                usedOpponents[Effects.round + 1] = (byte) Effects.awayCountry;
                Effects.kickOff();
                MenuScreen.selectedIndex = 0;
                MenuScreen.skipFirst = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting the store first leaves the new data as its only record, with record ID 1, which
     * readRecord asks for. On the first save the delete fails because no store exists yet, and
     * that is only printed.
     */
    private static void writeRecord(byte[] data, String storeName) {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
            System.out.println("save " + storeName + " " + data.length);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recordStore.closeRecordStore();
            }catch(Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored bytes, or a zero-filled array of initSize when opening or reading fails;
     * for GameData that fallback sets index 8 to 1. The == test compares references and matches
     * because load passes the same string literal.
     */
    private static byte[] readRecord(String storeName, int initSize) {
        byte[] defaults = new byte[initSize];
        try {
            recordStore = RecordStore.openRecordStore(storeName, false);
            defaults = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            System.out.println("load " + storeName + " " + defaults.length);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recordStore.closeRecordStore();
            }catch(Exception e2) {
                e2.printStackTrace();
            }
            if (storeName == "GameData") {
                defaults[1] = 0;
                defaults[2] = 0;
                defaults[8] = 1;
            }
        }
        return defaults;
    }

    /**
     * Draws until the candidate differs from usedOpponents[0..stageIndex-1]. That needs stageIndex
     * below the team count, otherwise no candidate is ever accepted.
     */
    public static int pickOpponent(int stageIndex) {
        int candidate = 0;
        boolean accepted = false;
        do {
            candidate = Effects.randomExcept(Resources.teamData[0].length, Effects.homeCountry);
            int j = 0;
            while (j < stageIndex) {
                if (candidate == usedOpponents[j]) {
                    candidate = -1;
                    break;
                }
                j++;
            }
        } while (candidate == -1);
        // usedOpponents has 12 slots, so stageIndex must be below 12.
        usedOpponents[stageIndex] = (byte) candidate;
        return candidate;
    }
}
