/*
 * Shows a settings list whose rows link out to the radio's social pages, website, email, app
 * sharing and store rating, plus an administrator login toggle and a version toast. onCreateView
 * loads the "userInfo" preferences into static fields and builds the rows from the static items
 * array. It sends each tapped position to a helper through a fixed switch, so the order of items
 * must match both the switch cases and the adapter's icon and color arrays. Login and logout read
 * and write the "logedIn" flag through the shared editor; every other helper starts an external
 * activity with an Intent.
 */
package com.draradex.draradex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Settings#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Settings extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    /**
     * Public static and reassigned in each onCreateView; login and logout are reached only from
     * the click listener installed there, so they run after both fields are set.
     */
    public static SharedPreferences sharedPref;
    public static SharedPreferences.Editor editor;
    public static SettingsAdapter mSettingsAdapter;
    private ListView mListView;
    /**
     * Row labels in display order: position i is handled by case i of the click switch and drawn
     * with images[i] and colors[i] in SettingsAdapter, so inserting or reordering an entry means
     * updating all three.
     */
    public static String[] items = new String[]{"فيسبوك", "يوتيوب", "تويتر","تيلجرام","ساوند كلاود", "موقع الإذاعة", "تسجيل الدخول", "اتصل بنا", "شارك البرنامج", "قيّم البرنامج", "الإصدار 1.0"};


    ArrayList<String> itemList;

    private String mParam1;
    private String mParam2;

    /**
     * Puts both strings in the fragment's arguments rather than fields, because the framework
     * keeps arguments when it recreates the fragment; onCreate reads them back.
     */
    public static Settings newInstance(String param1, String param2) {
        Settings fragment = new Settings();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Settings() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Private "userInfo" store, the same file SettingsAdapter opens, holding the "logedIn"
        // flag and the "password" value that login compares against.
        sharedPref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        TextView title=rootView.findViewById(R.id.title);
        // The custom font is loaded from assets again each time the view is created.
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "gefont.otf"));
        title.setText("البرنامج");
        mListView = rootView.findViewById(R.id.listview);

        // A fresh ArrayList copy, so changes the adapter makes to its list do not write through to
        // the fixed-size list that Arrays.asList backs with items.
        itemList = new ArrayList<String>(Arrays.asList(items));

        mSettingsAdapter = new SettingsAdapter(itemList, getActivity());
        mListView.setAdapter(mSettingsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map one-to-one onto items; a position outside 0 to 10 matches no case
                // and does nothing.
                switch (position){
                    case 0:
                        openFacebookPage();
                        break;
                    case 1:
                        youtube();
                        break;
                    case 2:
                        twitter();
                        break;
                    case 3:
                        telegram();
                        break;
                    case 4:
                        soundcloud();
                        break;
                    case 5:
                        website();
                        break;

                    case 6:
                        login();
                        break;
                    case 7:
                        sendEmail();
                        break;
                    case 8:
                        shareApp();
                        break;
                    case 9:
                        rateApp();
                        break;

                    case 10:
                        // The last row only shows a fixed build label and opens nothing.
                        Toast.makeText(getContext(),"Version Code 8",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Works as a toggle: when already logged in it shows the logout confirmation instead;
     * otherwise, after a network check, it opens a password dialog and sets the flag only on a
     * match.
     */
    void login(){
        // The key "logedIn" must match the key written by the dialog handlers below; getBoolean
        // falls back to false when it was never written.
        Boolean loggedIn=sharedPref.getBoolean("logedIn",false);
        if(loggedIn){
            logout();
            return;
        }

        // Returns early with a toast when MainActivity reports no network, so no dialog is shown.
        if(!MainActivity.isNetworkAvailable(getContext())){
            // Sorry no internet
            Toast.makeText(getContext(),"تحتاج لاتصال انترنت لتسجيل الدخول",Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // Setting Dialog Title
        alertDialog.setTitle("دخول المشرفين");
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // do, and both hide the keyboard forced open below.
        alertDialog.setCancelable(false);
        final EditText input = new EditText(getContext());
        input.setHint("أدخل كلمة المرور");
        input.setText("");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        input.requestFocus();
        final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up before the dialog appears; because it was forced, each
        // button handler hides it again through the same imm.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        alertDialog.setPositiveButton("دخول",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value=input.getText().toString();
                        // Compares the typed text with the stored "password" value exactly, case
                        // and whitespace included.
                        if (sharedPref.getString("password","").equals(value)) {
                            editor.putBoolean("logedIn", true);
                            // commit writes synchronously, so the flag is saved before the toast
                            // appears.
                            editor.commit();
                            Toast.makeText(getActivity().getApplicationContext(), "تم تسجيل الدخول", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getActivity().getApplicationContext(), "خطأ في كلمة المرور", Toast.LENGTH_LONG).show();
                        }
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("إلغاء",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Asks for confirmation and clears the flag only on the positive button; cancelling leaves the
     * user logged in.
     */
    void logout(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("تسجيل الخروج");

        // Setting Dialog Message
        alertDialog.setMessage("هل تريد تسجيل الخروج؟");
        alertDialog.setCancelable(false);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("نعم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("logedIn", false);
                        editor.commit();
                        Toast.makeText(getActivity(), "تم تسجيل الخروج", Toast.LENGTH_LONG).show();
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("إلغاء",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    private void website() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://radio.example/"));
        startActivity(i);
    }

    private void rateApp() {
        // Tries the store app's market: scheme first; the catch below falls back to the web
        // listing when no app handles that scheme.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName())));
        }
    }

    private void sendEmail() {
        // Device details, for example "[ Pixel 3 • OS9 • B8 ]", appended to the mail subject.
        String deviceInfo = "[ " + Build.MODEL + " • OS" + Build.VERSION.RELEASE + " • B8 ]";

        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        // The subject is the fixed text, a newline and deviceInfo, percent-encoded by Uri.encode
        // so spaces, the newline and non-ASCII characters survive inside the URI query; the body
        // is empty.
        intent.setData(Uri.parse("mailto:" +
                Uri.encode("support@radio.example") + "?subject=" +
                Uri.encode("رسالة بخصوص برنامج إذاعة طريق السلف 1.1\n" +
                deviceInfo) +
                "&body=" + Uri.encode("")));
        // Wrapped in a chooser so the user picks the mail app each time.
        startActivity(Intent.createChooser(intent, "إرسال رسالة"));
    }

    private void twitter() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/exampleradiofm"));
        startActivity(i);
    }

    private void soundcloud() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://soundcloud.com/exampleradiofm"));
        startActivity(i);
    }

    private void telegram() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://t.me/exampleradiofm"));
        startActivity(i);
    }

    private void youtube() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber"));
        startActivity(i);
    }

    private void shareApp() {
        // The message is the fixed label followed by the web store link built from this app's
        // package name.
        String text = "البرنامج الرسمي لإذاعة طريق السلف "+"http://play.google.com/store/apps/details?id=" +
                getActivity().getApplicationContext().getPackageName();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        // Started without a chooser, so the system's own resolution picks the sharing target or
        // asks for one.
        startActivity(share);
    }


    public void openFacebookPage() {
        try {
            int versionCode = getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://web.facebook.com/exampleradiofm");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/exampleradiofm"))); //normal web url
        }
    }

    /**
     * Forwards to the host listener only when one is set; onDetach clears it, so a detached
     * fragment sends nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets this fragment pass interaction events to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
