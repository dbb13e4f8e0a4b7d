/*
 * Tests the schedule fragment against the database. Each test clears the database, writes lessons
 * under date keys, launches MainActivity and reads the RecyclerView's rows back as text. The tests
 * cover ordering by the order child, the weekday title, moving between date keys with the arrows,
 * rows staying single after the view is recreated, adding through AddDares, changing a lesson and
 * deleting through two dialogs. Rows and keys are read right after each write with no wait, so the
 * assertions rely on listeners having been called by then.
 */
package com.draradex.draradex.Schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.draradex.MainActivity;
import com.draradex.draradex.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one because Sunday is 1: Monday, value 2, maps to
     * index 1.
     */
    private static final String[] ARABIC_DAYS = {"الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت"};
    /**
     * Locale.US fixes the digits, so this key has the yyyy-MM-dd form that the fragment shows on
     * launch.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private final DatabaseReference schedule = FirebaseDatabase.getInstance().getReference().child("Schedule");
    private MainActivity activity;

    @Before
    public void clearDatabase() {
        // Clearing the whole database before each test keeps lessons from earlier tests out of the
        // rows and keys being checked.
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    /**
     * time, name and episode are built from order, so a row such as "t1 first n1 e1" shows which
     * lesson it came from. The key is passed separately, so key order and order can disagree.
     */
    private void lesson(String date, String key, long order, String dares) {
        Map<String, Object> value = new HashMap<>();
        value.put("time", "t" + order);
        value.put("dares", dares);
        value.put("name", "n" + order);
        value.put("episode", "e" + order);
        value.put("order", order);
        schedule.child(date).child(key).setValue(value);
    }

    /**
     * Returns the fragment in the container, which is expected to be Schedule once the looper has
     * run its commit.
     */
    private Schedule launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (Schedule) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Each row on screen as "time dares name episode". */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A measure and layout pass at a fixed 480 by 2000 makes the RecyclerView bind rows for
        // the current data. 2000 is tall enough for every row these tests write, so all of them
        // appear as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.time) + " " + text(row, R.id.dares) + " " + text(row, R.id.name) + " " + text(row, R.id.episode));
        }
        return rows;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.title);
    }

    /**
     * The listener stays attached, but the list is copied right after it is added. Only the
     * children delivered during addChildEventListener count, and later changes do not alter the
     * returned list.
     */
    private List<String> keysUnder(DatabaseReference reference) {
        final List<String> keys = new ArrayList<>();
        reference.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot snapshot, String previous) { keys.add(snapshot.getKey()); }
            public void onChildChanged(DataSnapshot snapshot, String previous) {}
            public void onChildRemoved(DataSnapshot snapshot) {}
            public void onChildMoved(DataSnapshot snapshot, String previous) {}
            public void onCancelled(DatabaseError error) {}
        });
        return new ArrayList<>(keys);
    }

    @Test
    public void todaysLessonsShowInOrderUnderTheWeekdayTitle() {
        // Keys a, b and c carry orders 2, 3 and 1, so the expected row order c, a, b can only come
        // from sorting by order.
        lesson(today, "a", 2, "second");
        lesson(today, "b", 3, "third");
        lesson(today, "c", 1, "first");
        // A lesson on another date must not appear in today's list.
        lesson("2020-01-01", "d", 0, "other day");
        launch();
        String weekday = ARABIC_DAYS[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1];
        assertEquals("جدول البث ليوم " + weekday, title());
        assertEquals(List.of("t1 first n1 e1", "t2 second n2 e2", "t3 third n3 e3"), rows());
    }

    @Test
    public void arrowsBrowseDateKeysAndStopAtTheEnds() {
        lesson("2020-01-01", "a", 1, "past");
        lesson(today, "b", 1, "today");
        lesson("2030-01-01", "c", 1, "future");
        launch();
        View right = activity.findViewById(R.id.rightArrowButton);
        View left = activity.findViewById(R.id.leftArrowButton);

        // Keys sort as past, today, future, and the list starts on today. Right moves to the
        // earlier key, so one click reaches the past key and the second click stays there.
        right.performClick();
        right.performClick();
        // The title shows the weekday of the shown date key, not of today.
        assertEquals("جدول البث ليوم الأربعاء", title());
        assertEquals(List.of("t1 past n1 e1"), rows());

        // From the past key, left moves to today and then to the future key; the third click stays
        // at the end.
        left.performClick();
        left.performClick();
        left.performClick();
        assertEquals("جدول البث ليوم الثلاثاء", title());
        assertEquals(List.of("t1 future n1 e1"), rows());

        // Lessons written under the two dates viewed earlier must not join the future date's list,
        // so leaving a date stops its rows from arriving.
        lesson("2020-01-01", "d", 2, "viewed before");
        lesson(today, "e", 2, "viewed twice");
        assertEquals(List.of("t1 future n1 e1"), rows());
    }

    @Test
    public void aRecreatedViewListsEachDateAndLessonOnce() {
        lesson(today, "a", 1, "today");
        Schedule fragment = launch();
        // Detaching and attaching again destroys and recreates the fragment's view while the
        // fragment itself stays.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // These are written after the recreation. They check that updates still arrive, that each
        // arrives once, and that a date key added later can be reached with the arrows.
        lesson(today, "b", 2, "added");
        lesson("2030-01-01", "c", 1, "future");
        assertEquals(List.of("t1 today n1 e1", "t2 added n2 e2"), rows());

        // With the keys today and future, left moves to the future key, the second left stays
        // there, and right returns to today, which must still list each lesson once.
        activity.findViewById(R.id.leftArrowButton).performClick();
        activity.findViewById(R.id.leftArrowButton).performClick();
        activity.findViewById(R.id.rightArrowButton).performClick();
        assertEquals(List.of("t1 today n1 e1", "t2 added n2 e2"), rows());
    }

    @Test
    public void addDaresSavesALessonThatShowsTodayAndRefusesAnEmptyField() {
        launch();
        // The add button starts AddDares; Robolectric does not launch it, so the test builds it
        // from the recorded intent.
        activity.findViewById(R.id.newDaresButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDares.class.getName(), intent.getComponent().getClassName());

        AddDares form = Robolectric.buildActivity(AddDares.class, intent).setup().get();
        assertEquals(today, ((EditText) form.findViewById(R.id.date)).getText().toString());
        ((EditText) form.findViewById(R.id.time)).setText("10:00");
        ((EditText) form.findViewById(R.id.dares)).setText("tafsir");
        ((EditText) form.findViewById(R.id.name)).setText("sheikh");
        // episode and order are still empty, so saving shows the fill-all-fields toast and writes
        // nothing under Schedule.
        form.findViewById(R.id.saveButton).performClick();
        assertEquals("الرجاء تعبئة جميع الحقول", ShadowToast.getTextOfLatestToast());
        assertTrue(keysUnder(schedule).isEmpty());

        ((EditText) form.findViewById(R.id.episode)).setText("3");
        ((EditText) form.findViewById(R.id.order)).setText("1");
        form.findViewById(R.id.saveButton).performClick();
        assertEquals("تمت إضافة الدرس", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The saved lesson lands under today's key, so the still-open schedule list shows it
        // without a relaunch.
        assertEquals(List.of("10:00 tafsir sheikh 3"), rows());
    }

    @Test
    public void aChangedLessonReplacesItsRow() {
        lesson(today, "a", 1, "first");
        lesson(today, "b", 2, "second");
        launch();
        // Rewriting key a replaces its row in place instead of adding one, and its order keeps it
        // first.
        lesson(today, "a", 1, "changed");
        assertEquals(List.of("t1 changed n1 e1", "t2 second n2 e2"), rows());
    }

    @Test
    public void deletingThroughBothDialogsRemovesNodeAndRowAndCancelKeepsThem() {
        lesson(today, "a", 1, "first");
        lesson(today, "b", 2, "second");
        launch();
        // Lays out the list first so that getChildAt(0) has a row to click.
        rows();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        list.getChildAt(0).performClick();
        // The row click opens a list dialog, and its first item leads to a confirmation dialog;
        // that dialog's negative button leaves the database and the list unchanged.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), keysUnder(schedule.child(today)));
        assertEquals(2, rows().size());

        list.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("تم الحذف بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("b"), keysUnder(schedule.child(today)));
        assertEquals(List.of("t2 second n2 e2"), rows());
    }
}
