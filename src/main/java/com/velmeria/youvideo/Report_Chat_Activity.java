/*
 * Shows the reported user's name and message from the intent. Tapping send saves a report under
 * Report/<uid>/<Id>, and a live list of the signed-in user's reports is kept below through
 * ChatActivity.listen. The report key is the Id extra, so reporting the same item again overwrites
 * the earlier report instead of adding a new one.
 */
package com.velmeria.youvideo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velmeria.youvideo.Adapter.ReportAdapter;
import com.velmeria.youvideo.Modile.Report_Modile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reports a chat message ("Comment") or a post ("Posts"), and lists the user's own reports.
 */
public class Report_Chat_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_chat);

        TextView username = findViewById(R.id.username);
        TextView message = findViewById(R.id.message);
        Spinner type = findViewById(R.id.type);
        EditText another = findViewById(R.id.another);
        username.setText(getIntent().getStringExtra("username"));
        message.setText(getIntent().getStringExtra("message"));

        // Reports are grouped under the reporter's uid. The same reference is written and listened
        // to, so a sent report appears in the list with no further code.
        DatabaseReference reports = FirebaseDatabase.getInstance().getReference("Report")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        findViewById(R.id.send_btn).setOnClickListener(v -> {
            // The Id extra is both the report's key and its id field.
            String id = getIntent().getStringExtra("Id");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", id);
            hashMap.put("username", username.getText().toString());
            hashMap.put("message", message.getText().toString());
            // The spinner's chosen item is stored as text.
            hashMap.put("type", type.getSelectedItem().toString());
            // The name_report extra is stored unchanged as nameReport.
            hashMap.put("nameReport", getIntent().getStringExtra("name_report"));
            hashMap.put("another", another.getText().toString());
            reports.child(id).setValue(hashMap);
            // The toast appears as soon as the write is issued, not after it is confirmed.
            Toast.makeText(Report_Chat_Activity.this, R.string.report_sent, Toast.LENGTH_SHORT).show();
        });

        List<Report_Modile> reportList = new ArrayList<>();
        ChatActivity.listen(findViewById(R.id.recycler_view), new ReportAdapter(this, reportList), reports, reportList, Report_Modile.class);
    }
}
