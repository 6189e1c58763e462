/*
 * Holds shared helpers: a persistent high-score table in an RMS record store, an alpha rewrite for
 * image pixels, and a renderer that draws numbers from a digit strip. It also holds a Runnable
 * whose run body is empty. updateRecord reads the records, inserts or updates the player's entry,
 * and writes every record back in score order, so record IDs double as ranks. The static helpers
 * share no state. drawNumber changes the Graphics clip and resets it to the WIDTH by HEIGHT screen
 * at the end.
 */
package task_4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Tools implements Runnable {

    /**
     * Screen size, used to reset the clip after drawNumber.
     */
    public static final int WIDTH = 176;
    public static final int HEIGHT = 220;

    /**
     * The body is empty, so the thread from startThread ends at once.
     */
    public void run() {
    }

    void startThread() {
        new Thread(this).start();
    }

    /**
     * Saves a score in a table of at most 7 entries, kept sorted by score in descending order.
     */
    public static void updateRecord(String userName, int aScore, int time, int level, String recordStoreName) {
        try {
            RecordEntry[] records = null;
            String name = null;
            int score = 0;
            int minTime = 0;
            boolean found = false;
            int recordId = 0;
            RecordStore mainRS;
            // Opens the store, creating it when absent. Records are read as IDs 1 to
            // getNumRecords, which assumes the IDs are contiguous.
            mainRS = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream byteStream;
            DataOutputStream dos;
            byteStream = new ByteArrayOutputStream();
            dos = new DataOutputStream(byteStream);
            // Record layout is a UTF name, then score, then time. The same three fields are read
            // back in that order everywhere below.
            dos.writeUTF(userName);
            dos.writeInt(aScore);
            dos.writeInt(time);
            byte[] data = byteStream.toByteArray();
            // On a name match, score and recordId still hold that entry's values after the break,
            // for the update test below.
            for (int i = 1; i <= mainRS.getNumRecords(); i++) {
                byte[] record = mainRS.getRecord(i);
                ByteArrayInputStream bais;
                DataInputStream dis;
                bais = new ByteArrayInputStream(record);
                dis = new DataInputStream(bais);
                name = dis.readUTF();
                score = dis.readInt();
                minTime = dis.readInt();
                if (userName.equals(name)) {
                    found = true;
                    recordId = i;
                    break;
                }
            }
            if (!found) {
                // A full table of 7 is updated in place: the new entry displaces the last one
                // instead of adding a record.
                if (mainRS.getNumRecords() == 7) {
                    records = new RecordEntry[mainRS.getNumRecords()];
                    for (int i = 1; i <= mainRS.getNumRecords(); i++) {
                        byte[] record = mainRS.getRecord(i);
                        ByteArrayInputStream bais;
                        DataInputStream dis;
                        bais = new ByteArrayInputStream(record);
                        dis = new DataInputStream(bais);

                        name = dis.readUTF();
                        score = dis.readInt();
                        minTime = dis.readInt();

                        records[i - 1] = new RecordEntry(name, score, minTime);
                    }

                    // first entry with a lower score than the new one
                    int position = 0;
                    // Levels 1 to 4 use the same test. Any other level leaves position at 0, which
                    // puts the entry first.
                    if (level == 1) {
                        for (position = 0; position < records.length && records[position].score >= aScore; position++) {
                        }
                    } else if (level == 2 || level == 3 || level == 4) {
                        for (position = 0; position < records.length && records[position].score >= aScore; position++) {
                        }
                    }

                    // Example: scores 90,80,70,60,50,40,30 with aScore 65 give position 3. Then
                    // 60, 50 and 40 move down one slot and 30 is dropped.
                    for (int i = records.length - 1; i > position; i--) {
                        records[i].name = records[i - 1].name;
                        records[i].score = records[i - 1].score;
                        records[i].time = records[i - 1].time;
                    }

                    records[position].name = userName;
                    records[position].score = aScore;
                    records[position].time = time;

                    // The table is already in order, so this branch writes it back and returns
                    // without the sort below.
                    for (int i = 1; i <= mainRS.getNumRecords(); i++) {
                        ByteArrayOutputStream baos;
                        DataOutputStream dos2;
                        baos = new ByteArrayOutputStream();
                        dos2 = new DataOutputStream(baos);
                        dos2.writeUTF(records[i - 1].name);
                        dos2.writeInt(records[i - 1].score);
                        dos2.writeInt(records[i - 1].time);

                        byte[] data2 = baos.toByteArray();
                        mainRS.setRecord(i, data2, 0, data2.length);
                    }
                    mainRS.closeRecordStore();
                    return;
                } else {
                    // With fewer than 7 records, the entry is appended and the sort below places
                    // it.
                    mainRS.addRecord(data, 0, data.length);
                }

            } else {
                // A known player's record is replaced only by a strictly higher score. An equal or
                // lower score leaves it as it is.
                if (level == 1) {
                    if (aScore > score) {
                        mainRS.setRecord(recordId, data, 0, data.length);
                    }
                } else if (level == 2 || level == 3 || level == 4) {
                    if (aScore > score) {
                        mainRS.setRecord(recordId, data, 0, data.length);
                    }
                }
            }

            records = new RecordEntry[mainRS.getNumRecords()];
            for (int i = 1; i <= mainRS.getNumRecords(); i++) {
                byte[] record = mainRS.getRecord(i);
                ByteArrayInputStream bais;
                DataInputStream dis;
                bais = new ByteArrayInputStream(record);
                dis = new DataInputStream(bais);

                name = dis.readUTF();
                score = dis.readInt();
                minTime = dis.readInt();

                records[i - 1] = new RecordEntry(name, score, minTime);
            }

            // Exchange sort, descending by score. Fields are swapped rather than RecordEntry
            // objects, and equal scores are never swapped.
            for (int i = 0; i < records.length - 1; i++) {
                for (int j = i + 1; j < records.length; j++) {
                    boolean change = false;
                    if (level == 1) {
                        if (records[i].score < records[j].score) {
                            change = true;
                        }
                    } else if (level == 2 || level == 3 || level == 4) {
                        if (records[i].score < records[j].score) {
                            change = true;
                        }
                    }
                    if (change) {
                        String tempName = records[i].name;
                        records[i].name = records[j].name;
                        records[j].name = tempName;

                        int tempScore = records[i].score;
                        records[i].score = records[j].score;
                        records[j].score = tempScore;

                        int tempTime = records[i].time;
                        records[i].time = records[j].time;
                        records[j].time = tempTime;

                    }
                }
            }
            // Rewriting in sorted order makes record ID i hold the i-th highest score.
            for (int i = 1; i <= mainRS.getNumRecords(); i++) {
                ByteArrayOutputStream baos;
                DataOutputStream dos2;
                baos = new ByteArrayOutputStream();
                dos2 = new DataOutputStream(baos);
                dos2.writeUTF(records[i - 1].name);
                dos2.writeInt(records[i - 1].score);
                dos2.writeInt(records[i - 1].time);

                byte[] data2 = baos.toByteArray();
                mainRS.setRecord(i, data2, 0, data2.length);
            }
            mainRS.closeRecordStore();
            dos.close();
            byteStream.close();
            return;
        } catch (Exception ex) {
            // Any failure, including RMS and stream errors, is only printed, and the caller gets
            // no signal.
            System.out.println("add record error in tools");
        }
    }

    /**
     * Returns the image's ARGB pixels, one int per pixel in row order, with every alpha byte set
     * to alpha.
     */
    static int[] getAlphaPixels(Image image, int alpha) {

        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        for (int i = 0; i < pixels.length; i++) {
            // Keeps the low 24 RGB bits and puts alpha in the top byte: pixel 0xFF336699 with
            // alpha 128 becomes 0x80336699. Only the low 8 bits of alpha survive the shift.
            pixels[i] = alpha << 24 | pixels[i] & 0x00FFFFFF;
        }
        return pixels;
    }

    /**
     * Draws a number digit by digit, right to left, from a strip image of the digits 0-9.
     */
    public static void drawNumber(Graphics g, Image digit, int x, int y, int spaceX, int spaceY, int number, int type) {
        // x ends up as the left edge of the units digit, and the loop then walks left by one
        // spaceX per digit.
        String numString = "" + number;
        if (type == 1) {
            // Type 1 example: number 305 with x 100 and spaceX 8 gives x 107, so the digits land
            // at 91, 99 and 107.
            x = x + spaceX * numString.length() / 2 - 1 - spaceX / 2;
        } else if (type == 2) {
            // Type 2 puts the units digit at x plus spaceX times the length, minus half a digit,
            // nudged 2 pixels left when the leading digit is 1. Any other type leaves x as given.
            x = x + spaceX * numString.length() - spaceX / 2;
            if (numString.charAt(0) == '1') {
                x -= 2;
            }

        }
        for (;;) {
            g.setClip(x, y, spaceX, spaceY);
            // The strip is shifted so that digit d sits inside the one-digit clip, and 0x14 is
            // TOP|LEFT. The number zero still draws one digit, because the test comes after
            // drawing.
            g.drawImage(digit, x - number % 10 * spaceX, y, 0x14);
            number /= 10;
            x -= spaceX;
            if (number == 0) {
                break;
            }
        }
        // Clears the per-digit clip so later drawing is not cut off.
        g.setClip(0, 0, WIDTH, HEIGHT);
    }

}
