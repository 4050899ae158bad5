/*
 * Checks the allinone helpers that need no screen: suffix matching in any letter case, and
 * moveFile's copy, delete and failure behaviour on files under the temporary storage that AppTest
 * mounts.
 */
package com.pelvavex.storysaver.whatsapdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import Utils.allinone;

public class AllinoneTest extends AppTest {

    @Test
    public void typesGoByExtensionWhateverItsCase() {
        assertTrue(allinone.isImage("/s/a.JPEG") && allinone.isImage("a.webp") && allinone.isImage("a.Gif"));
        assertTrue(allinone.isVideo("/s/a.MKV") && allinone.isVideo("a.3gp"));
        assertTrue(allinone.isAudio("a.Opus") && allinone.isAudio("a.m4a"));
        assertTrue(allinone.isPDF("/s/a.PdF"));
        // Each assertion joins several checks, so a failure names none of them; "jpg" lacks the
        // dot and "pdf.txt" ends otherwise, so both are rejected.
        assertFalse(allinone.isImage("a.mp4") || allinone.isVideo("a.mp3") || allinone.isAudio("a.pdf")
                || allinone.isPDF("pdf.txt") || allinone.isImage("jpg"));
    }

    @Test
    public void moveFileCopiesUnderTheSameNameAndRemovesTheSourceOnlyWhenAsked() throws Exception {
        File source = file("WhatsApp/a.mp4", 1);
        File folder = new File(sdcard, "saved");
        folder.mkdir();

        allinone.moveFile(source, folder, false);
        // The copy must match byte for byte; the file helper writes the relative path as content,
        // so each test file has distinct bytes.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(folder, "a.mp4").toPath()));

        File other = file("WhatsApp/b.jpg", 1);
        allinone.moveFile(other, folder, true);
        assertFalse(other.exists());
        assertTrue(new File(folder, "b.jpg").exists());

        // A missing destination folder and a missing source both fail when the streams open,
        // before any delete is tried.
        assertThrows(IOException.class, () -> allinone.moveFile(source, new File(sdcard, "missing"), false));
        assertThrows(IOException.class, () -> allinone.moveFile(new File(sdcard, "gone.jpg"), folder, false));
    }
}
