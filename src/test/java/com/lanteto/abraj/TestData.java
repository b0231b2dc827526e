/*
 * Static helpers shared by the tests: copying and editing the database named by
 * HtmlTags.databaseName, signing in through the Google and Firebase classes in use, and reading
 * back texts, toasts and log messages. Every helper works on the Robolectric application, so it
 * must be called inside a running test.
 */
package com.lanteto.abraj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.lanteto.abraj.constants.HtmlTags;
import com.lanteto.abraj.database.AppDatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The tests' own setup: the shipped database copied by the app's helper, rows changed for a case,
 * sign-in through the stand-in's convention, and what the stand-ins logged.
 */
final class TestData {

    /**
     * Read once when the class loads; Calendar months start at 0, so March gives 2 + 1 = 3. A run
     * that passes midnight keeps the earlier date.
     */
    static final int DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    private TestData() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void copyDatabase() throws Exception {
        new AppDatabaseHelper(app()).copyDatabase();
    }

    static void execSql(String sql, Object... args) {
        // OPEN_READWRITE without CREATE_IF_NECESSARY does not create the file, so copyDatabase
        // must have run first; args fill the ? placeholders in sql.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(HtmlTags.databaseName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** The sign-in result Intent of the stand-in's convention. */
    static Intent account(String name, String idToken, String photoUrl) {
        return new Intent().putExtra("displayName", name).putExtra("idToken", idToken).putExtra("photoUrl", photoUrl);
    }

    static void signIn() {
        // The sign-in API turns the Intent's extras into an account with id token token-sam, and
        // FirebaseAuth finds that account by the token in the credential and makes Sam the current
        // user, telling its listeners.
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(account("Sam", "token-sam", null)).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the last custom toast (the login_first one). */
    static String toastText() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages in logging order, so a test can count how many times a class logged under this
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
