/*
 * Holds the game's string tables as public static fields that point at either English or Russian
 * arrays, plus helpers that load images from the MIDlet's resources. The static initializer builds
 * a CRC-32 lookup table and points the text fields at the English arrays. changeLanguage later
 * repoints them and records the choice as setting 2 in SaveData. loadKitImage builds a recoloured
 * image: it reads a header image once into a cache, reads a slice of colour bytes from a second
 * resource, patches them into one chunk with embedData, recomputes that chunk's CRC and decodes
 * the bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Resources {
	/**
	 * Set to the English text by the static initializer and by changeLanguage(0);
	 * changeLanguage(1) leaves it as it was.
	 */
	public static String helpText;
	public static String[] controlsText;
	public static final String[] credits= { "(c) Developer: Sample Games","   www.samplegames.example","","", "(c) Publisher: Sample Publishing", "www.samplepublishing.example" };
	/**
	 * One array entry per line on the controls screen; the empty entry gives a blank line. No
	 * Russian version exists, so it stays in place after switching language.
	 */
	private static final String[] controlsEnNumeric = {
		"Game controls:",
		"  1 - Up-Left",
		"  2 - Up",
		"  3 - Up-Right",
		"  4 - Left",
		"  5 - Kick",
		"  6 - Right",
		"  7 - Down-Left",
		"  8 - Down",
		"  9 - Down-Right",
		"",
		"Everywhere:",
		"  * - Sound"
	};
	public static String[] menuLabels;
	private static final String[] menuEnLabels={
		"Menu","Profile","Settings","Statistic","Help","About", "back", "ok", "back", "more", "Menu", "Pause", "press fire", "CPU", "Player", "Pass", "controls", "descr.", "cancel", "replay" 
	};
	public static String[] matchTexts;
	private static final String[] matchEnTexts={
		"1/8 of FINAL","1/4 of FINAL","1/2 of FINAL","FINAL","Gates change","You lose the game!","You win the game!","You win FINAL","Tie up","GOAL!",
		"PAUSE","Are you sure?","The Goal Kick","The Corner Kick","Throw-in","Kick off","Half Time","Penalty","Free Kick","Penalty Kick","Match","You win the match", "Golden Ball!", "Group Stage"
	};
	private static final String[] menuRuItems = {
		"Продолжить", "Начать игру", "Быстрая игра", "Профиль", "Настройки", "Помощь", "О программе", "Выход"
	};
	public static String[] menuItems;
	private static final String[] menuEnItems = {
		"Continue", "New game", "Fast Start", "Profile", "Settings", "Help", "About", "Exit"
	};
	public static String[] settingNames;
	private static final String[] settingNamesRu = {
		"Сложность", "Звук"
	};
	/**
	 * Row 0 is difficulty, row 1 sound and row 2 the language names. settingNames has only two
	 * entries, so the language row has no label here, and its entries are identical in both
	 * languages.
	 */
	public static String[][] settingValues;
	private static final String[][] settingValuesRu = {
		{"просто", "средне", "сложно"}, {"вкл", "выкл"}, {"English", "Русский"}
	};
	private static final String[] settingNamesEn = {
		"Difficulty", "Sound"
	};
	private static final String[][] settingValuesEn = {
		{"easy", "medium", "hard"}, {"on", "off"}, {"English", "Русский"}
	};
	public static String[] profileLabels;
	private static final String[] profileLabelsRu = {
		"Команда игрока", "Команда CPU", "Тип игры", "Время матча"
	};
	public static String[][] profileValues;
	private static final String[][] profileValuesRu = {
		null, null, {"Матч", "Чемпионат"}, {"1 мин.", "2 мин.", "3 мин.", "5 мин."}
	};
	private static final String[] profileLabelsEn = {
		"Your team", "CPU team", "Game type", "Match Time"
	};
	/**
	 * The first two rows are the same null slots as in profileValuesRu, so only the game type and
	 * match time rows carry text in either language.
	 */
	private static final String[][] profileValuesEn = {
		profileValuesRu[0], profileValuesRu[1], {"Match", "Championship"}, {"1 min.", "2 min.", "3 min.", "5 min."}
	};
	public static String[] teamLabels;
	private static final String[] teamLabelsRu = {
		"Команда", "Форма", "Тактика", "Формирование"
	};
	private static final String[] teamLabelsEn = {
		"Country", "Form", "Tactics", "Formation"
	};
	public static String[] teamNames;
	private static final String[] teamNamesRu = {
		"Команда", "Форма"
	};
	private static final String[] teamNamesEn = {
		"Country", "Form"
	};
	public static String[][] teamData;
	/**
	 * Rows are country names padded with trailing spaces, kit colours, tactics and formations. Row
	 * 0's length is the team count that SaveData uses to size matchGrid and draw opponents. There
	 * is only this English copy, and changeLanguage never replaces it.
	 */
	private static final String[][] teamDataRaw={
			{"Argentina     ","Austria       ","Bahrain       ","Belarus       ",
				"Bermuda       ","Brazil        ","Bulgaria      ","Canada        ","China PR      ",
				"Costa Rica    ","Cote d'Ivoire ","Croatia       ","Czech Rep.    ","Denmark       ","Ecuador       ","Egypt         ",
				"England       ","Estonia       ","Finland       ","Gabon         ","Georgia       ","Ghana         ","Greece        ",
				"Guatemala     ","Guinea        ","Honduras      ","Iran          ","Iraq          ","Israel        ",
				"Italy         ","Jamaica       ","Japan         ","Kenya         ","Korea DPR     ","Korea Rep.    ",
				"Kuwait        ","Latvia        ","Libya         ","Liechtenstein ","Macedonia FYR ",
				"Maldives      ","Mexico        ","Netherlands   ","Oman          ","Panama        ","Paraguay      ","Poland        ",
				"Portugal      ","Qatar         ","Romania       ","Russia        ","Saudi Arabia  ","Senegal       ",
				"Serbia        ","Slovakia      ","Spain         ","Surinam       ","Sweden        ","Switzerland   ",
				"Tunisia       ","Turkey        ","Turkmenistan  ","Ukraine       ","Uruguay       ","USA           ","Uzbekistan    ","Zambia        ","Zimbabwe      "
			},
			{"DarkBlue","Green","Yellow","Red","SkyBlue","Purple","Peru","Grey"},
			{"Attack","Standard","Defense"},
			{"4-3-3","4-4-2","5-3-2","5-2-3","3-4-3","3-3-4"}
	};
	public static String[] tableHeaders;
	private static final String[] tableHeadersEn = { "Team", "P", "W", "D", "L", "Pts", "goals scored", "goals against" };
	private static final String[] tableHeadersRu = { "Страна", "P", "W", "D", "L", "Pts", "голы забиты", "голы пропущены" };

	/**
	 * Lookup table for CRC-32 with the reflected polynomial 0xedb88320, filled once in the static
	 * initializer and read by updateCrc.
	 */
	private static final int[] crcTable = new int[256];

	static {
		// Each byte value goes through eight shift steps, XORing in the polynomial whenever the
		// low bit was 1; for example n = 1 ends as 0x77073096, the first non-zero entry of the
		// standard CRC-32 table.
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;

			crcTable[n] = c;
		}
		Resources.helpText = "  In the main menu choose \"Continue\" to resume the game.\n"
				+ "  To start a new game choose the respective menu item. All the options you have chosen will be taken into account in a new game.\n"
				+ "  \"Fast Start\" item enables you to play a match for a random country with a random opponent right away.\n"
				+ "  In \"Profile\" item you can choose the main game settings, such as your country and your opponent's country,"
				+ " as well as change the game type and the match length. These settings will be adjusted only after the start of"
				+ " the new game, except for tactics and formation that will come into effect at the beginning of the nearest match.\n"
				+ "  In \"Settings\" you can change the general application settings, such as the interface language, complexity of"
				+ " the game and the sound. Changes in this submenu come into effect immediately.";

		// English is the startup language; SaveData.load later calls changeLanguage with the
		// stored value.
		Resources.controlsText = Resources.controlsEnNumeric;
		Resources.menuLabels = Resources.menuEnLabels;
		Resources.matchTexts = Resources.matchEnTexts;
		Resources.menuItems = Resources.menuEnItems;
		Resources.settingNames = Resources.settingNamesEn;
		Resources.settingValues = Resources.settingValuesEn;
		Resources.profileLabels = Resources.profileLabelsEn;
		Resources.profileValues = Resources.profileValuesEn;
		Resources.teamLabels = Resources.teamLabelsEn;
		Resources.teamNames = Resources.teamNamesEn;
		Resources.teamData = teamDataRaw;
		Resources.tableHeaders = Resources.tableHeadersEn;

	}

	/**
	 * Any lang other than 0 or 1 only updates the stored setting. Because setSetting mirrors index
	 * 2 into the backup array, the choice is also what SaveData.save writes.
	 */
	public static void changeLanguage(int lang) {
		SaveData.setSetting(2, lang);
		System.out.println("ChangeLang "+lang);
		// Repoints every swappable field, including helpText and controlsText, so switching back
		// from Russian restores the full English set.
		if(lang==0) {
			Resources.helpText = "  In the main menu choose \"Continue\" to resume the game.\n"
					+ "  To start a new game choose the respective menu item. All the options you have chosen will be taken into account in a new game.\n"
					+ "  \"Fast Start\" item enables you to play a match for a random country with a random opponent right away.\n"
					+ "  In \"Profile\" item you can choose the main game settings, such as your country and your opponent's country,"
					+ " as well as change the game type and the match length. These settings will be adjusted only after the start of"
					+ " the new game, except for tactics and formation that will come into effect at the beginning of the nearest match.\n"
					+ "  In \"Settings\" you can change the general application settings, such as the interface language, complexity of"
					+ " the game and the sound. Changes in this submenu come into effect immediately.";
			Resources.controlsText = Resources.controlsEnNumeric;
			Resources.menuLabels = Resources.menuEnLabels;
			Resources.matchTexts = Resources.matchEnTexts;
			Resources.menuItems = Resources.menuEnItems;
			Resources.settingNames = Resources.settingNamesEn;
			Resources.settingValues = Resources.settingValuesEn;
			Resources.profileLabels = Resources.profileLabelsEn;
			Resources.profileValues = Resources.profileValuesEn;
			Resources.teamLabels = Resources.teamLabelsEn;
			Resources.teamNames = Resources.teamNamesEn;
			Resources.teamData = teamDataRaw;
			Resources.tableHeaders = Resources.tableHeadersEn;
		}
		else if(lang==1) {
			Resources.menuItems = Resources.menuRuItems;
			Resources.settingNames = Resources.settingNamesRu;
			Resources.settingValues = Resources.settingValuesRu;
			Resources.profileLabels = Resources.profileLabelsRu;
			Resources.profileValues = Resources.profileValuesRu;
			Resources.teamLabels = Resources.teamLabelsRu;
			Resources.teamNames = Resources.teamNamesRu;
			Resources.tableHeaders = Resources.tableHeadersRu;
		}
	}

	/**
	 * Header bytes read on the first loadKitImage call, then reused and overwritten by every later
	 * call; once set, the header name and size passed later are ignored.
	 */
	private static byte[] cachedImageBytes;

	/**
	 * Returns null after printing the name when createImage throws IOException, so callers must
	 * cope with a null image.
	 */
	public static Image loadImage(String name) {
		Image img = null;
		try {
			img = Image.createImage(name);
		} catch (IOException e) {
			System.out.println("Error "+name);
			e.printStackTrace();
		}

		return img;
	}

	/**
	 * Each call patches the same cached array and decodes a new Image from it. resourcesStart and
	 * resourcesSize select the slice of the colour resource; for example 30 bytes at offset 60
	 * give ten RGB triples.
	 */
	public static Image loadKitImage(String header, int infoStart, String resources, int resourcesStart, int resourcesSize) {
		if (Resources.cachedImageBytes == null) {
			Resources.cachedImageBytes = Resources.readResource(header, infoStart);
		}

		byte[] buffer = Resources.readResourcePart(resources, resourcesStart, resourcesSize);

		Resources.embedData(Resources.cachedImageBytes, buffer);

		return Image.createImage(Resources.cachedImageBytes, 0, Resources.cachedImageBytes.length);
	}

	/**
	 * Reads exactly the first infoStart bytes of the resource; if it is shorter or missing, the
	 * exception is printed and the buffer comes back zero-filled or partly filled.
	 */
	private static byte[] readResource(String info, int infoStart) {
		byte[] buffer = new byte[infoStart];
		try {
			DataInputStream inputStream = new DataInputStream(GameMidlet.midlet.getClass().getResourceAsStream(info));
			inputStream.readFully(buffer);
			inputStream.close();
		} catch (Exception ex) {
			System.out.println(info);
			ex.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Skips resStart bytes, then reads resSize bytes; on failure the exception is printed and the
	 * rest of the buffer stays zero.
	 */
	private static byte[] readResourcePart(String resource, int resStart, int resSize) {
		byte[] buffer = new byte[resSize];
		try {
			DataInputStream inputStream = new DataInputStream(GameMidlet.midlet.getClass().getResourceAsStream(resource));
			inputStream.skipBytes(resStart);
			inputStream.readFully(buffer);
			inputStream.close();
		} catch (Exception ex) {
			System.out.println(resource);
			ex.printStackTrace();
		}
		return buffer;
	}

	// Walks the image chunks, overwrites the data of the first chunk of another type
	// with the given RGB triples and rewrites that chunk's CRC.
	private static void embedData(byte[] header, byte[] resource) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(header);
		DataInputStream dataStream = new DataInputStream(inputStream);
		try {
			// Skips the 8-byte signature; readInt then gives the first chunk's length, read
			// big-endian as the chunk format stores it.
			dataStream.skip(8L);
			int chunkLength = dataStream.readInt();
			// A chunk is a length, a 4-byte type, the data and a 4-byte CRC. On the first pass the
			// stream sits on the type, so skipping chunkLength + 8 passes type, data and CRC. The
			// loop exits just after reading the chosen chunk's type, leaving the stream at its
			// data and chunkLength holding its data length.
			do {
				dataStream.skip(chunkLength + 8);
				chunkLength = dataStream.readInt();
			} while (dataStream.readInt() == 1163152464);

			// Copies whole triples only, and never more than the chunk holds: a 24-byte chunk with
			// a 30-byte resource copies 8 triples, 24 bytes. A trailing partial triple in either
			// is dropped.
			int tripleCount = Math.min(chunkLength / 3, resource.length / 3);
			System.arraycopy(resource, 0, header, Resources.streamPosition(inputStream), tripleCount * 3);
			int markerPosition = Resources.streamPosition(inputStream);
			// The CRC covers the 4 type bytes plus the data, so it starts 4 bytes before
			// markerPosition. It is written big-endian into the 4 bytes right after the data,
			// replacing the old CRC.
			int checksum = Resources.getCrc32Checksum(header, markerPosition - 4, chunkLength + 4);
			header[markerPosition + chunkLength] = (byte) (checksum >>> 24 & 0xFF);
			header[markerPosition + chunkLength + 1] = (byte) (checksum >>> 16 & 0xFF);
			header[markerPosition + chunkLength + 2] = (byte) (checksum >>> 8 & 0xFF);
			header[markerPosition + chunkLength + 3] = (byte) (checksum >>> 0 & 0xFF);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Returns the current read position of the stream (its mark is at the start).
	private static int streamPosition(InputStream inputStream) {
		// available() before and after reset differ by the bytes already read. With 100 bytes and
		// 40 read, 60 and 100 give 40, and skipping 40 puts the stream back where it was. Returns
		// -1 on failure.
		try {
			int availableAfterMark = inputStream.available();
			inputStream.reset();
			int availableAfterReset = inputStream.available();
			int skipCount = availableAfterReset - availableAfterMark;
			inputStream.skip(skipCount);
			return skipCount;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	private static int updateCrc(int crc, int value) {
		// The low byte of crc XOR the input picks the table entry, which is XORed with crc shifted
		// right by 8. value is a sign-extended byte, but & 0xFF keeps only its low 8 bits, so
		// negative bytes still give the right index.
		return Resources.crcTable[(crc ^ value) & 0xFF] ^ crc >>> 8;
	}

	private static int getCrc32Checksum(byte[] buffer, int offset, int length) {
		// CRC-32 starts from all ones, which is -1 as an int.
		int crc = -1;
		int i = 0;
		try {
			for (i = offset; i < offset + length; i++) {
				crc = Resources.updateCrc(crc, buffer[i]);
			}
			// -crc - 1 equals ~crc in two's complement, the final inversion of CRC-32; a crc of -1
			// becomes 0.
			crc = -crc + -1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return crc;
	}
}
