/*
 * Shows Report_Modile entries as rows with username, message, type, report name and the another
 * text, plus a delete icon. Tapping it removes Report/<signed-in uid>/<report id> from Firebase
 * Realtime Database, so it matches a row only when the list was read from the signed-in user's own
 * Report node. The list is kept by reference, and the adapter never changes it or notifies
 * RecyclerView.
 */
package com.velmeria.youvideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Modile.Report_Modile;
import com.velmeria.youvideo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Report_Modile> reportModiles;
    private FirebaseUser firebaseUser;

    public ReportAdapter(Context mContext, List<Report_Modile> reportModiles) {
        this.mContext = mContext;
        this.reportModiles = reportModiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.report_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Reassigned at every bind; the delete handler reads this shared field when tapped, so it
        // uses whoever is signed in at that moment.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        final Report_Modile reportModile = reportModiles.get(i);

        viewHolder.username.setText(reportModile.getUsername());
        viewHolder.message.setText(reportModile.getMessage());

        viewHolder.type.setText(reportModile.getType());
        // nameReport carries the kind of report, which the adapters in this package send as
        // "Comment" for chat messages and "Posts" for posts.
        viewHolder.nameReport.setText(reportModile.getNameReport());
        viewHolder.another.setText(reportModile.getAnother());

        viewHolder.sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only in the database; this adapter changes neither its list nor the
                // RecyclerView.
                FirebaseDatabase.getInstance().getReference("Report").child(firebaseUser.getUid()).child(reportModile.getId()).removeValue();
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportModiles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView username;
        public TextView type;
        public  TextView message;
        public TextView nameReport;
        public ImageView sil;
        public TextView another;

        public ViewHolder(View itemViewHolder) {
            super(itemViewHolder);

            // username is bound to the view with id R.id.id, not R.id.username.
            username = itemViewHolder.findViewById(R.id.id);
            message = itemViewHolder.findViewById(R.id.message);
            type = itemViewHolder.findViewById(R.id.type);
            sil = itemViewHolder.findViewById(R.id.sil);
            nameReport = itemViewHolder.findViewById(R.id.nameReport);
            another = itemViewHolder.findViewById(R.id.another);
        }
    }
}
