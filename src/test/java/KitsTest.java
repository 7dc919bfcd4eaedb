/*
 * Reads p.act as nine blocks of 772 bytes, one per kit, seeds kits 3 and 4 into backup entries 7
 * and 11, and starts a new game. For players 0 and 10 and keepers 20 and 21, it compares the first
 * pixel of the recoloured sheet for each kit with the first RGB triple of that kit's block. It
 * then checks the stored CRC of the cached PNG's chunk that follows the header.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 18: players wear the palette blocks of /players/p.act; the keepers wear kits 7 and 8. */
public class KitsTest extends GameHarness {
    @Test
    public void playersAreRecolouredFromTheirKitsPaletteBlock() throws Exception {
        byte[] act = new byte[9 * 772];
        new DataInputStream(getClass().getResourceAsStream("/players/p.act")).readFully(act);
        toMainMenu();
        SaveData.setBackup(7, 3);
        SaveData.setBackup(11, 4);
        choose(1);
        await("the match", () -> GameCanvas.isScreen(GameMidlet.handler));

        int[][] wearers = {{0, 3}, {10, 4}, {20, 7}, {21, 8}};
        for (int[] w : wearers) {
            int kit = Effects.players[w[0]].kitIndex;
            assertEquals(w[1], kit);
            Image sheet = Effects.playerImages[Effects.playerSlots[kit]];
            int[] pixel = new int[1];
            sheet.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            int block = kit * 772;
            // The block's first three bytes are packed as 0xRRGGBB, matching the pixel once its
            // alpha is masked off.
            int rgb = (act[block] & 0xff) << 16 | (act[block + 1] & 0xff) << 8 | act[block + 2] & 0xff;
            assertEquals("kit " + kit, rgb, pixel[0] & 0xffffff);
        }

        byte[] png = (byte[]) get(Resources.class, null, "cachedImageBytes");
        // Bytes 33 to 36 hold the big-endian length of the chunk after the 8-byte PNG signature
        // and the 25-byte IHDR chunk. The CRC covers the 4-byte type plus that many data bytes,
        // starting at offset 37.
        int length = (png[33] & 0xff) << 24 | (png[34] & 0xff) << 16 | (png[35] & 0xff) << 8 | png[36] & 0xff;
        CRC32 crc = new CRC32();
        crc.update(png, 37, 4 + length);
        int at = 41 + length;
        long stored = (png[at] & 0xffL) << 24 | (png[at + 1] & 0xff) << 16 | (png[at + 2] & 0xff) << 8 | png[at + 3] & 0xff;
        assertEquals("the palette chunk's CRC", crc.getValue(), stored);
    }
}
