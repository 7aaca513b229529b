/*
 * Drives MyDictActivity's category dictionary list against files in filesDir/category_dict, with
 * StubServer serving the catalogue and downloads. One dictionary is installed at version 1, so its
 * row must offer an update. A second dictionary is added, and TibetanInputProcessor must return
 * its words after reloading. The first dictionary is then updated until its json records version
 * 2, and the added one is deleted. Rows are found by their shown name, and each row's state is
 * read from its action button's label.
 */
package com.gartevex.keyboard.ui;

import static com.gartevex.keyboard.ImeHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.ui.activity.MyDictActivity;
import com.nl.ime.tibetan.TibetanInputProcessor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A10: category dictionaries added, updated and deleted against the dictionary stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyDictActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Searches only the rows currently attached to the list; it returns null when no row with that
     * name is laid out, which awaitAction treats as not ready yet.
     */
    private static Button button(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                return list.getChildAt(i).findViewById(R.id.action_button);
            }
        }
        return null;
    }

    /** Waits until the row of this dictionary offers the action. */
    private static void awaitAction(RecyclerView list, String name, String action) throws Exception {
        // The null check runs first, so the second lookup is only reached once the row exists.
        await(() -> button(list, name) != null && action.contentEquals(button(list, name).getText()));
    }

    /**
     * Returns an empty string when the file cannot be read, so the await below keeps polling
     * instead of failing while the json is being rewritten.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void addUpdateAndDeleteDictionaries() throws Exception {
        File dir = new File(app.getFilesDir(), "category_dict");
        dir.mkdirs();
        // Seeds an installed dictionary: a one-line word list, plus json metadata at version 1, so
        // the list sees it as installed but older than the server's copy.
        Files.write(new File(dir, "religion.bin").toPath(), "ཆོས་\t1\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "religion.json").toPath(), ("{\"key\": \"religion\", \"version\": 1, "
                + "\"name\": \"宗教词库\", \"desc\": \"宗教常用词\"}").getBytes(StandardCharsets.UTF_8));
        MyDictActivity activity = Robolectric.buildActivity(MyDictActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.page_my_dict);
        awaitAction(list, "宗教词库", "更新");
        assertEquals("添加", button(list, "医学词库").getText().toString());
        Button add = button(list, "医学词库");
        // Space inside the button's vertical padding; with a height of 120 and padding of 20 on
        // each side, room is 80, and the icon's bounds must fit in it.
        int room = add.getHeight() - add.getPaddingTop() - add.getPaddingBottom();
        assertTrue(add.getCompoundDrawablesRelative()[0].getBounds().height() <= room);

        button(list, "医学词库").performClick();
        awaitAction(list, "医学词库", "删除");
        assertTrue(new File(dir, "medicine.bin").exists());
        assertTrue(new File(dir, "medicine.json").exists());

        TibetanInputProcessor processor = new TibetanInputProcessor();
        // onDestroy runs before onCreate, so onCreate starts from a released processor and loads
        // the category files that exist now, including the one just added.
        processor.onDestroy();
        processor.onCreate(app);
        processor.processKey("སྨན", new short[3]);
        // Index 1 is expected to hold a word that only the newly added dictionary supplies.
        assertEquals("སྨན་ཁང་", processor.getNthResult(1));
        processor.onDestroy();

        // Waited on again because the list may rebind its rows after the add finishes.
        awaitAction(list, "宗教词库", "更新");
        button(list, "宗教词库").performClick();
        File religion = new File(dir, "religion.json");
        // The updated json is written without a space after the colon, so the match string has
        // none.
        await(() -> read(religion).contains("\"version\":2"));
        awaitAction(list, "宗教词库", "删除");

        // A second click on the added row deletes it, removing both its .bin and .json files.
        button(list, "医学词库").performClick();
        awaitAction(list, "医学词库", "添加");
        assertFalse(new File(dir, "medicine.bin").exists());
        assertFalse(new File(dir, "medicine.json").exists());
    }
}
