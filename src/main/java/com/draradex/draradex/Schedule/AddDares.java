/*
 * Collects six text fields for one lesson and refuses to save while any is blank. It then writes
 * the lesson as a new child under the entered date in the Firebase database and closes. The date
 * field starts filled with today, so a new lesson lands on the day Schedule shows first.
 */
package com.draradex.draradex.Schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draradex.draradex.R;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The form behind newDaresButton: saves one lesson under Schedule/<date>, the yyyy-MM-dd key that
 * Schedule reads.
 */
public class AddDares extends Activity {
    EditText dateField, timeField, daresField, nameField, episodeField, orderField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dares);
        dateField = findViewById(R.id.date);
        timeField = findViewById(R.id.time);
        daresField = findViewById(R.id.dares);
        nameField = findViewById(R.id.name);
        episodeField = findViewById(R.id.episode);
        orderField = findViewById(R.id.order);
        // Locale.US keeps the date's digits Western, so the key has the yyyy-MM-dd form on any
        // device locale.
        dateField.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    void save() {
        EditText[] fields = {dateField, timeField, daresField, nameField, episodeField, orderField};
        for (EditText field : fields) {
            // Trimming makes a field of spaces count as empty; the first blank field shows the
            // toast and nothing is written.
            if (field.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "الرجاء تعبئة جميع الحقول", Toast.LENGTH_LONG).show();
                return;
            }
        }
        Dares dares = new Dares();
        dares.time = timeField.getText().toString();
        dares.dares = daresField.getText().toString();
        dares.name = nameField.getText().toString();
        dares.episode = episodeField.getText().toString();
        // Only order is parsed, to a long, after trimming; the other texts are stored as typed.
        dares.order = Long.parseLong(orderField.getText().toString().trim());
        // push adds a child under a new generated key, so saving never overwrites an earlier
        // lesson of the same date; the trimmed date names the parent node.
        FirebaseDatabase.getInstance().getReference().child("Schedule")
                .child(dateField.getText().toString().trim()).push().setValue(dares);
        Toast.makeText(this, "تمت إضافة الدرس", Toast.LENGTH_LONG).show();
        // The write is not awaited: the form closes right after asking for it.
        finish();
    }
}
