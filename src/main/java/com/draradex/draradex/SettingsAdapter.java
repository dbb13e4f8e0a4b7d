/*
 * Builds each row of the settings list from three sources: an icon looked up by name from images,
 * a tint from colors at the same position, and the label from the item list. Each row also has a
 * switch that is always hidden. Positions index both static arrays directly, so the list may have
 * no more entries than images; an 11-item list uses the first 11 of the 13 colors. localizeName
 * separately turns a resource name into its string.
 */
package com.draradex.draradex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends ArrayAdapter<String>{

    public static String[] images=new String[]{"facebook","youtube","twitter","telegram","soundcloud","website","login","emailus","shareapp","rateapp","version"};
    public static String[] colors=new String[]{"#4267b2","#fe0000","#00b0e6","#20a0e1","#f7620e","#30597e","#f1543f","#4f4ec5","#2f707c","#fec63a","#f1543f","#333f4f","#1fb687"};
    private Context context;
    private List<String> itemList;
    private ArrayList<String> citiesArray;
    public Switch mSwitch;
    /**
     * Passing the list to ArrayAdapter makes getCount follow its size; the adapter also keeps its
     * own reference for getView.
     */
    public SettingsAdapter(List<String> itemList, Context ctx) {
        super(ctx, R.layout.about_cell,  itemList);
        this.itemList = itemList;
        this.context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView.
        View view = inflater.inflate(R.layout.about_cell, null);


        ImageView mImageView=view.findViewById(R.id.settingsImage);
        String name= images[position];
        // For example, position 0 resolves "facebook" to the drawable of that name, and colors[0]
        // is then applied over it as a tint.
        mImageView.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        mImageView.setColorFilter(Color.parseColor(colors[position]));

        TextView mName=view.findViewById(R.id.name);
        mName.setText(itemList.get(position));
        mName.setTypeface(Typeface.createFromAsset(context.getAssets(), "gefont.otf"));

        TextView mDetails=view.findViewById(R.id.details);

        SharedPreferences sharedPref = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // The field ends up pointing at the switch of the most recently built row.
        mSwitch=view.findViewById(R.id.nSwitch);
        mSwitch.setVisibility(View.INVISIBLE);
        return view;
    }

    public String localizeName(String realName){
        if(context==null || realName.equals("")){
            return null;
        }

        // Looks the name up as a string resource of this package, so "facebook" would return the
        // text of the string resource named facebook.
        int resID = context.getResources().getIdentifier(realName, "string", context.getPackageName());
        return context.getResources().getString(resID);
    }
}
