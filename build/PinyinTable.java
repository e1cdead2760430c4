import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Build step: writes the pinyin table that com.mobile.utils.PinyinUtil reads (asset pinyin.dat):
 * for each character U+4E00..U+9FA5 its first reading from pinyin4j, lowercase, no tone, "v" for
 * u-umlaut, space-padded to 6 ASCII bytes (6 spaces when pinyin4j has none).
 * Usage: java -cp pinyin4j.jar build/PinyinTable.java out/pinyin.dat
 */
public class PinyinTable {
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        if (out.exists()) {
            return;
        }
        out.getParentFile().mkdirs();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try (OutputStream os = new FileOutputStream(out)) {
            for (char c = '\u4E00'; c <= '\u9FA5'; c++) {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                byte[] entry = new byte[6];
                Arrays.fill(entry, (byte) ' ');
                if (readings != null && readings.length > 0) {
                    byte[] reading = readings[0].getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(reading, 0, entry, 0, Math.min(6, reading.length));
                }
                os.write(entry);
            }
        }
    }
}
