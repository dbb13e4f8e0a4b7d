/*
 * Shows the broadcast schedule for one date, read from the Firebase "Schedule" node. Each child
 * key of that node is a yyyy-MM-dd date, and each of its children is one Dares row. onCreateView
 * loads today's rows through getScheduleForDate and separately collects every date key into
 * scheduleDatesArray, remembering today's position in indexOfDate. The arrow buttons move that
 * index and reload the rows for the new key, while childEventListener keeps dorousArray, the list
 * shared with ScheduleAdapter, in step with the database. Tapping a row opens a delete dialog that
 * removes the child in the database; the row leaves the list only when the removal event comes
 * back.
 */
package com.draradex.draradex.Schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.draradex.draradex.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Schedule.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class Schedule extends Fragment implements ScheduleAdapter.OnDaresClickListener, View.OnClickListener{

    private RecyclerView mRecyclerView;
    OnFragmentInteractionListener mListener;
    ScheduleAdapter scheduleAdapter;
    DatabaseReference mDatabaseReference;
    ArrayList<Dares> dorousArray;
    FirebaseDatabase mFirebaseDatabase;
    public static boolean daresAdded;
    /**
     * Read only as the fallback date key in the delete dialog, when no date has been shown yet.
     */
    Date selectedDate = new Date();
    // date key of the schedule currently shown
    String shownDateKey;
    TextView newDaresLabel;
    Button newDaresButton;
    static TextView dateLabel;
    TextView title;
    Button leftArrowButton, rightArrowButton;
    DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Position in scheduleDatesArray of the date being shown; it keeps its default of 0 until a
     * key equal to today's date arrives.
     */
    int indexOfDate;
    /**
     * Date keys in the order childEventListenerDates receives them; nothing else adds to or
     * removes from it.
     */
    ArrayList<String> scheduleDatesArray;


    public Schedule() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_schedule, container, false);
        title = view.findViewById(R.id.title);
        leftArrowButton = view.findViewById(R.id.leftArrowButton);
        rightArrowButton = view.findViewById(R.id.rightArrowButton);
        leftArrowButton.setOnClickListener(this);
        rightArrowButton.setOnClickListener(this);
        // The English day name doubles as a string resource name, so a Friday gives "Friday",
        // which localizeDay turns into the localized word after the fixed title prefix.
        String today = dayForDate(new Date());
        title.setText("جدول البث ليوم " + localizeDay(today, getActivity()));

        newDaresButton = view.findViewById(R.id.newDaresButton);
        newDaresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is added to the list here; rows only ever enter dorousArray through
                // childEventListener.
                Intent intent = new Intent(getContext(), AddDares.class);
                startActivity(intent);
            }
        });

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        scheduleDatesArray = new ArrayList<String>();
        dorousArray = new ArrayList<Dares>();
        // The adapter holds this same list object, so every change made to dorousArray must be
        // followed by a notify call on scheduleAdapter.
        scheduleAdapter = new ScheduleAdapter(dorousArray, getContext());

        scheduleAdapter.setClickListener(this);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext().getApplicationContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(scheduleAdapter);
        // Today's key is requested even if no such child exists, in which case no rows arrive and
        // the list stays empty.
        getScheduleForDate(simpleDate(new Date()));
        scheduleDates();

        return view;
    }

    @Override
    public void onClick(View view) {
        // The right arrow steps toward index 0 and the left arrow toward the end. With keys [A, B,
        // C] and index 1, right loads A and a second right does nothing because 0 is not above 0;
        // from index 2, left does nothing because 3 is not below 3.
        if (view.equals(rightArrowButton)){
            if (indexOfDate > 0 && indexOfDate < scheduleDatesArray.size()){
                indexOfDate--;
                getScheduleForDate(scheduleDatesArray.get(indexOfDate));
                updateTitle();
            }

        }else if (view.equals(leftArrowButton)){
            if (indexOfDate+1 < scheduleDatesArray.size()){
                indexOfDate++;
                getScheduleForDate(scheduleDatesArray.get(indexOfDate));
                updateTitle();
            }

        }

    }
    void updateTitle(){
        // The title follows the key at indexOfDate, not the current date.
        String today = dateToDay(scheduleDatesArray.get(indexOfDate));
        title.setText("جدول البث ليوم " + localizeDay(today, getActivity()));
    }

    /**
     * Expects a yyyy-MM-dd key. The English locale keeps the day name equal to the resource names
     * used by localizeDay. For example, a key falling on a Friday gives "Friday".
     */
    public String dateToDay(String dateString){
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", new Locale("en"));

        return simpleDateFormat.format(convertedDate);
    }

    void scheduleDates(){
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        // Without an ordering, Firebase delivers children by key, and yyyy-MM-dd keys sort by
        // date, so scheduleDatesArray grows in date order and the arrows walk through dates in
        // sequence.
        mDatabaseReference.child("Schedule").addChildEventListener(childEventListenerDates);
    }

    public ChildEventListener childEventListenerDates = new ChildEventListener() {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            String today = simpleDate(new Date());
            scheduleDatesArray.add(dataSnapshot.getKey());
            // The whole list is rescanned on every new key, so indexOfDate lands on today's key as
            // soon as it arrives, whatever its position.
            for (int i = 0; i < scheduleDatesArray.size(); i++){
                if (today.equals(scheduleDatesArray.get(i))) indexOfDate = i;
            }
            Log.d("mbg", "indexOfDate " + indexOfDate);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {}

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView attaches both listeners again for a new view.
        mDatabaseReference.child("Schedule").removeEventListener(childEventListenerDates);
        // shownDateKey is the key the row listener was last attached to, so this detach matches
        // that attach.
        dateQuery(shownDateKey).removeEventListener(childEventListener);
    }

    void getScheduleForDate(String date){
        // Rows from the previous date are dropped, and its listener detached, before the new
        // date's rows start arriving through childEventListener.
        dorousArray.clear();
        // shownDateKey is null only before the first load, when there is no listener to detach.
        if (shownDateKey != null) dateQuery(shownDateKey).removeEventListener(childEventListener);
        shownDateKey = date;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // dateQuery reads mDatabaseReference, so it must be set before the attach below.
        mDatabaseReference = mFirebaseDatabase.getReference();
        dateQuery(date).addChildEventListener(childEventListener);
    }

    /** The lessons of one date by their "order" child; attaching and detaching both go through it. */
    private Query dateQuery(String dateKey){
        // Attach and detach must build the same path and ordering so that removing the listener
        // matches the query it was added to.
        return mDatabaseReference.child("Schedule").child(dateKey).orderByChild("order");
    }


    public String dayForDate(Date dateObject){
        // The fixed English locale keeps the name usable as a resource name for localizeDay.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", new Locale("en"));

        return simpleDateFormat.format(dateObject);
    }
    public String simpleDate2(Date dateObject){
        // Month and day only, with no year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.US);

        return simpleDateFormat.format(dateObject);
    }
    private String simpleDate(Date dateObject){
        // Builds the schedule keys. The fixed US locale keeps the format and digits the same
        // whatever the device locale, so they match the database keys.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        return simpleDateFormat.format(dateObject);
    }

    /**
     * engDay must name an existing string resource in this package. Returns null when the
     * fragment has no activity, for example after it is detached.
     */
    public static String localizeDay(String engDay, Activity activity){
        if (activity != null){
            // Resolves the resource by its name at run time, since the name is only known as a
            // string.
            int id = activity.getResources().getIdentifier(engDay, "string", activity.getPackageName());
            return activity.getResources().getString(id);
        }else return null;

    }

    public ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // The snapshot key is stored on the object so later change and remove events can find
            // this row again.
            Dares dares = dataSnapshot.getValue(Dares.class);
            dares.setKey(dataSnapshot.getKey());
            // Rows are appended in arrival order, and the previous-sibling name s is not used. On
            // the first load that order follows the "order" child.
            dorousArray.add(dares);
            scheduleAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            Dares dares = dataSnapshot.getValue(Dares.class);
            dares.setKey(dataSnapshot.getKey());
            Log.d("mbg", "onChildAdded2 " + dataSnapshot);
            // Replaces the matching row in place, so its position in the list does not change.
            for (int i = 0; i < dorousArray.size(); i++){
                if (dorousArray.get(i).getKey().equals(dares.getKey())){
                    dorousArray.set(i, dares);
                }
            }
            scheduleAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Dares dares = dataSnapshot.getValue(Dares.class);
            dares.setKey(dataSnapshot.getKey());
            // removeDares matches by key only, so the mapped values of the removed row do not
            // matter.
            removeDares(dares);
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    @Override
    public void onDaresClick(View view, int position) {
        // Any tap on a row opens the delete dialog for that position.
        deleteDares(position);
    }

    void deleteDares(int index){
        // Declared final so the nested dialog listeners can read the row after this method
        // returns.
        final Dares dares = dorousArray.get(index);
        final CharSequence[] optionsArray = {"حذف"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(dares.getDares());
        builder.setItems(optionsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The options array has a single entry, so index 0 is the only choice that can
                // arrive.
                switch (i){
                    case 0:
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                        builder2.setMessage("هل أنت متأكد من حذف هذا الدرس؟");
                        builder2.setCancelable(false);
                        builder2.setPositiveButton(
                                "نعم",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deletes under the date being shown, and falls back to
                                        // selectedDate only if no date has been loaded.
                                        String dateKey = shownDateKey != null ? shownDateKey : simpleDate(selectedDate);
                                        // Removes the child only in the database; the row leaves
                                        // dorousArray when childEventListener.onChildRemoved calls
                                        // removeDares.
                                        mDatabaseReference.child("Schedule").child(dateKey).child(dares.getKey()).removeValue();
                                        Toast.makeText(getActivity(), "تم الحذف بنجاح", Toast.LENGTH_LONG).show();
                                        scheduleAdapter.notifyDataSetChanged();
                                    }
                                });
                        builder2.setNegativeButton(
                                "إلغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder2.show();
                        break;
                }
            }
        });
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    void removeDares(Dares dares){
        // Keys are unique within one date, so the loop stops after the first match.
        for (int i = 0; i < dorousArray.size(); i++){
            if (dorousArray.get(i).getKey().equals(dares.getKey())){
                dorousArray.remove(i);
                break;
            }
        }
        scheduleAdapter.notifyDataSetChanged();
    }

    public static Schedule newInstance(String param1, String param2, OnFragmentInteractionListener listener) {
        Schedule fragment = new Schedule();
        Bundle bundle = new Bundle();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Replaces the listener set in onAttach, and a later onAttach replaces it again.
     */
    void setClickListener(OnFragmentInteractionListener onFragmentInteractionListener){
        mListener = onFragmentInteractionListener;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing while the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentInteractionString(String string);
    }

    public void setTextFromActivity(String string){

    }
}
