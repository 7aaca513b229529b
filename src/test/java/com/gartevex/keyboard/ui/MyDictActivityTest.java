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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A10: category dictionaries added and deleted against the dictionary stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyDictActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static Button button(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                return list.getChildAt(i).findViewById(R.id.action_button);
            }
        }
        return null;
    }

    @Test
    public void addThenDeleteADictionary() throws Exception {
        File dir = new File(app.getFilesDir(), "category_dict");
        MyDictActivity activity = Robolectric.buildActivity(MyDictActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.page_my_dict);
        await(() -> button(list, "宗教词库") != null && button(list, "医学词库") != null);
        assertEquals("添加", button(list, "宗教词库").getText().toString());

        button(list, "宗教词库").performClick();
        await(() -> "删除".contentEquals(button(list, "宗教词库").getText()));
        assertTrue(new File(dir, "religion.bin").exists());
        assertTrue(new File(dir, "religion.json").exists());
        assertEquals("添加", button(list, "医学词库").getText().toString());

        TibetanInputProcessor processor = new TibetanInputProcessor();
        processor.onDestroy();
        processor.onCreate(app);
        processor.processKey("ཆོས", new short[3]);
        assertEquals("ཆོས་ལུགས་", processor.getNthResult(1));
        processor.onDestroy();

        button(list, "宗教词库").performClick();
        await(() -> "添加".contentEquals(button(list, "宗教词库").getText()));
        assertFalse(new File(dir, "religion.bin").exists());
        assertFalse(new File(dir, "religion.json").exists());
    }
}
