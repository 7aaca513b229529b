/*
 * Runs the app once under Robolectric and prints a report instead of asserting anything.
 * StubServer starts first, and ImeHarness is waited on until its dictionary is ready. The
 * launcher's window, any showing dialog and the keyboard's candidate strip are then dumped through
 * the same recursive print walk. printKeys adds a row listing the keyboard's keys.
 */
package com.gartevex.keyboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The program's start under Robolectric (build/start.sh): creates the application from the
 * manifest, launches the manifest's launcher activity, opens the keyboard service on an editor and
 * prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Started before anything else, so requests made in any later step have a listener to
        // reach.
        StubServer.start();
        System.out.println("== stub server listening on 127.0.0.1:443 (stubs/server)");
        Application app = RuntimeEnvironment.getApplication();
        // Must come before tibetan.bin is measured below: File.length returns 0 for a file that
        // does not exist yet, so an early read would report 0 bytes.
        ImeHarness.waitForDictionary();
        File dict = new File(app.getFilesDir(), "tibetan.bin");
        System.out.println("== application " + app.getClass().getName() + " is up");
        System.out.println("   theme package: " + ResourceUtil.getThemePackageName());
        System.out.println("   font loaded: " + (FontUtil.getDefaultTypeface() != null));
        System.out.println("   tibetan.bin unpacked: " + dict + " (" + dict.length() + " bytes)");

        // The launcher class is read from the manifest's launch intent and loaded by name, so the
        // report follows whichever activity the manifest marks. The intent is also passed to
        // buildActivity, so the activity receives the same intent it gets on a device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Called before dumping, so work queued during setup has run and its views and dialog are
        // on screen.
        ImeHarness.idle();
        System.out.println("== launcher " + launcher.getClass().getSimpleName() + " shows:");
        print(launcher.getWindow().getDecorView(), "   ");
        // getLatestDialog returns null when no dialog was ever created, and a dismissed dialog
        // fails isShowing; both cases skip the dialog section.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   with the dialog:");
            print(dialog.getWindow().getDecorView(), "   ");
        }

        ImeHarness ime = new ImeHarness();
        System.out.println("== keyboard SoftKeyboard on an editor");
        // Printed before typing, so the row shows the layout the keyboard opens with.
        printKeys(ime);
        ime.type("བཀྲ");
        System.out.println("   typed བཀྲ, candidate strip:");
        ime.layout();
        print(ime.inputView.findViewById(R.id.candidate_view), "   ");
        // Space is tapped twice, and the editor's text is printed afterwards to show what those
        // taps committed.
        ime.tap(' ');
        ime.tap(' ');
        System.out.println("   after two spaces the editor holds: " + ime.text());
    }

    /**
     * Keys without a label, such as icon keys, are shown by their first code in brackets; a key
     * with codes {-5} and no label prints as "[-5]".
     */
    static void printKeys(ImeHarness ime) {
        StringBuilder row = new StringBuilder("   keys:");
        for (Keyboard.Key key : ime.keyboardView().getKeyboard().getKeys()) {
            row.append(' ').append(key.label != null ? key.label : "[" + key.codes[0] + "]");
        }
        System.out.println(row);
    }

    /** Prints the shown texts of a view tree. */
    static void print(View view, String indent) {
        // Both INVISIBLE and GONE stop the walk here, so nothing under a hidden view is printed,
        // not even its visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped. The indent is passed down unchanged, so the output is a
        // flat list of texts in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
